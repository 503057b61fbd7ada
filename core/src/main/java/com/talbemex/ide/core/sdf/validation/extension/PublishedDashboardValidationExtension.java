/*
 * Checks published dashboards. For each dashboard under "dashboards", it looks for a "reminders"
 * tag in the left, center and right columns. Each reminders tag must hold at least one reminder
 * across its "headline" and "other" sections. Reminder ids must be unique within one reminders
 * tag, and the "greaterthanorequalto" values of one reminder's highlighting rules must be unique.
 * A dashboard may carry at most one reminders tag across the three columns. Each breach is
 * appended as an error to the shared list, and checking continues after a failure so that all
 * problems are reported.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PublishedDashboardValidationExtension extends SdfValidationExtension {

  /**
   * Column tags searched, in this order, for a reminders child; this order fixes the order of
   * reported errors.
   */
  private static final String[] dashboardSections = { "leftcolumn", "centercolumn", "rightcolumn" };
  /**
   * Sections inside a reminders tag that may hold reminder tags, searched headline first.
   */
  private static final String[] remindersSections = { "headline", "other" };
  /**
   * Limit on reminders tags per dashboard, counted over all three columns together.
   */
  private static final int MAX_DASHBOARD_REMINDERS_COUNT = 1;

  public PublishedDashboardValidationExtension(SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
    super(objectParser, objectErrors);
  }

  @Override
  public boolean validate() {
    SdfObjectParser objParser = getObjectParser();
    // Other root tags are not published dashboards, so the extension reports success without
    // checking.
    if (StringUtils.isEmpty(objParser.getRootTag()) || !"publisheddashboard".equals(objParser.getRootTag())) {
      return Boolean.TRUE;
    }
    BaseTagInfo publishedDashboardTagInfo = objParser.getTagInfo();

    // Without a dashboards child there is nothing to validate.
    BaseTagInfo dashboardsTagInfo = publishedDashboardTagInfo.getChildTagInfo("dashboards");
    if (dashboardsTagInfo == null) {
      return Boolean.TRUE;
    }
    return validateDashboards(dashboardsTagInfo);
  }

  private boolean validateDashboards(BaseTagInfo publishedDashboardsTagInfo) {
    boolean hasErrors = Boolean.FALSE;
    // A dashboards tag with no dashboard children skips the loop and adds no errors.
    List<BaseTagInfo> dashboardTagsInfo = publishedDashboardsTagInfo.getChildTagsInfo("dashboard");
    if (dashboardTagsInfo != null) {
      for (BaseTagInfo dashboard : dashboardTagsInfo) {
        validateReminders(dashboard);
      }
    }

    return !hasErrors;
  }

  private boolean validateReminders(BaseTagInfo dashboardTagInfo) {
    boolean hasErrors = Boolean.FALSE;
    BaseTagInfo sectionTagInfo, reminderTagInfo, remindersTagInfo, remindersSectionTagInfo;

    // Collects every reminders tag found in this dashboard's columns, so the count limit can be
    // checked once all columns are seen.
    List<BaseTagInfo> remindersTagInfoList = new ArrayList<>();

    for (String section : dashboardSections) {
      sectionTagInfo = dashboardTagInfo.getChildTagInfo(section);
      if (sectionTagInfo != null) {
        remindersTagInfo = sectionTagInfo.getChildTagInfo("reminders");
        if (remindersTagInfo != null) {
          remindersTagInfoList.add(remindersTagInfo);

          List<BaseTagInfo> reminderTagsInfoAll = getReminders(remindersTagInfo);

          // Reminders from both sections are counted together, so one reminder in "other" is
          // enough even when "headline" is absent.
          if (reminderTagsInfoAll != null && reminderTagsInfoAll.size() >= 1) {
            // Ids are collected across both sections of this reminders tag, so the same id in
            // "headline" and "other" counts as a duplicate. Equal ids in different columns are
            // never compared.
            List<String> reminderIds = getReminderIds(remindersTagInfo);

            for (String remindersSection : remindersSections) {
              remindersSectionTagInfo = remindersTagInfo.getChildTagInfo(remindersSection);
              if (remindersSectionTagInfo != null) {
                List<BaseTagInfo> reminderTagsInfo = remindersSectionTagInfo.getChildTagsInfo("reminder");

                if (reminderTagsInfo != null) {
                  for (BaseTagInfo reminder : reminderTagsInfo) {
                    reminderTagInfo = reminder;

                    BaseTagInfo idTagInfo = reminderTagInfo.getChildTagInfo("id");
                    if (idTagInfo != null) {
                      // Every occurrence of a repeated id is flagged. Ids "r1", "r1", "r2" give
                      // frequency 2 for both "r1" reminders and two errors, and none for "r2".
                      if (Collections.frequency(reminderIds, idTagInfo.getTagValue()) > 1) {
                        SdfObjectError error = new SdfObjectError(idTagInfo.getLineNo(),
                                                                  SdfObjectErrorCode.SDF0058,
                                                                  Messages.bind(Messages.msg_dashboard_reminders_duplicate_id,
                                                                                new String[]{idTagInfo.getTagValue()}));
                        getObjectErrors().add(error);
                        hasErrors = true;
                      }
                    }
                    if (validateReminder(reminderTagInfo) == false) {
                      hasErrors = true;
                    }
                  }
                }
              }
            }
          } else {
            // A reminders tag with no reminder in either section is reported on the reminders
            // tag's own line.
            SdfObjectError error = new SdfObjectError(remindersTagInfo.getLineNo(),
                                                      SdfObjectErrorCode.SDF0059,
                                                      Messages.bind(Messages.msg_dashboard_reminders_no_reminders,
                                                       ""));
            getObjectErrors().add(error);
            hasErrors = true;
          }
        }
      }
    }
    // Example: reminders tags in leftcolumn and rightcolumn give a size of 2, above the limit of
    // 1. Each of the two tags then gets an error whose message carries "2" and "1".
    if (remindersTagInfoList.size() > MAX_DASHBOARD_REMINDERS_COUNT) {
      for (BaseTagInfo remindersTag : remindersTagInfoList) {
            SdfObjectError error = new SdfObjectError(remindersTag.getLineNo(),
                                                      SdfObjectErrorCode.SDF0061,
                                                      Messages.bind(Messages.msg_dashboard_reminders_max_count_exceeded,
                                                       new String[]{Integer.toString(remindersTagInfoList.size()), Integer.toString(MAX_DASHBOARD_REMINDERS_COUNT)}));
            getObjectErrors().add(error);
            hasErrors = true;
      }
    }

    return !hasErrors;
  }

  private List<String> getReminderIds(BaseTagInfo remindersTagInfo) {
    List<String> reminderIds = new ArrayList<>();
    BaseTagInfo idTagInfo;
    List<BaseTagInfo> reminderTagsInfo = getReminders(remindersTagInfo);

    if (reminderTagsInfo != null) {
      for (BaseTagInfo reminder : reminderTagsInfo) {
        idTagInfo = reminder.getChildTagInfo("id");
        if (idTagInfo != null) {
          reminderIds.add(idTagInfo.getTagValue());
        }
      }
    }

    return reminderIds;
  }

  /**
   * Merges the reminder tags of the "headline" and "other" sections into one new list, headline
   * first. A missing section contributes nothing.
   */
  private List<BaseTagInfo> getReminders(BaseTagInfo remindersTagInfo) {
    List<BaseTagInfo> reminderTags = new ArrayList<>();
    BaseTagInfo remindersSectionTagInfo;

    for (String remindersSection : remindersSections) {
      remindersSectionTagInfo = remindersTagInfo.getChildTagInfo(remindersSection);
      if (remindersSectionTagInfo != null) {
        List<BaseTagInfo> reminderTagsInfo = remindersSectionTagInfo.getChildTagsInfo("reminder");
        reminderTags.addAll(reminderTagsInfo);
      }
    }

    return reminderTags;
  }

  private boolean validateReminder(BaseTagInfo reminderTagInfo) {
    boolean hasErrors = Boolean.FALSE;

    if (validateHighlightingRules(reminderTagInfo)) {
      hasErrors = true;
    }

    return !hasErrors;
  }

  private boolean validateHighlightingRules(BaseTagInfo reminderTagInfo) {
    boolean hasErrors = Boolean.FALSE;

    BaseTagInfo greaterThenOrEqualToTagInfo;

    // A reminder without highlighting rules has nothing to compare and adds no errors.
    BaseTagInfo highlightingRulesTagInfo = reminderTagInfo.getChildTagInfo("highlightingrules");

    if (highlightingRulesTagInfo != null) {
      List<BaseTagInfo> ruleTagsInfo = highlightingRulesTagInfo.getChildTagsInfo("rule");
      if (ruleTagsInfo != null) {
        // The values of all rules are collected first, so each rule's threshold is compared
        // against every other rule's.
        List<String> greaterThanOrEqualToTagValues = getGreaterThanOrEqualToTagValues(ruleTagsInfo);

        for (BaseTagInfo rule : ruleTagsInfo) {
          greaterThenOrEqualToTagInfo = rule.getChildTagInfo("greaterthanorequalto");
          if (greaterThenOrEqualToTagInfo != null) {
            // Example: rules with thresholds "10", "10" and "20" give frequency 2 for both "10"
            // rules, so each gets an SDF0060 error on its own line.
            if (Collections.frequency(greaterThanOrEqualToTagValues, greaterThenOrEqualToTagInfo.getTagValue()) > 1) {
              SdfObjectError error = new SdfObjectError(greaterThenOrEqualToTagInfo.getLineNo(),
                                                        SdfObjectErrorCode.SDF0060,
                                                        Messages.bind(Messages.msg_dashboard_reminders_greater_than_or_equal_to_must_be_unique,
                                                                      ""));
              getObjectErrors().add(error);
              hasErrors = true;
            }
          }
        }
      }
    }

    return !hasErrors;
  }

  /**
   * Rules without a "greaterthanorequalto" child are left out, so they never count toward a
   * duplicate.
   */
  private List<String> getGreaterThanOrEqualToTagValues(List<BaseTagInfo> ruleTagsInfo) {
    List<String> greaterThanOrEqualToTagValues = new ArrayList<>();

    BaseTagInfo greaterThenOrEqualToTagInfo;

    for (BaseTagInfo rule : ruleTagsInfo) {
      greaterThenOrEqualToTagInfo = rule.getChildTagInfo("greaterthanorequalto");
      if (greaterThenOrEqualToTagInfo != null) {
        greaterThanOrEqualToTagValues.add(greaterThenOrEqualToTagInfo.getTagValue());
      }
    }

    return greaterThanOrEqualToTagValues;
  }
}

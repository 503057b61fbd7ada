/*
 * Checks publisheddashboard objects by walking dashboards, then each dashboard's column sections,
 * their reminders tags, the reminder entries under headline and other, and finally each reminder's
 * highlighting rules. Every finding is appended to the shared error list from the base class as an
 * error, never as a warning. Each check is scoped: the limit on reminders tags counts across one
 * dashboard's three columns, reminder ids must be unique within one reminders tag, and
 * greaterthanorequalto values must be unique within one reminder's rules. getReminders merges the
 * headline and other sections, and both the emptiness check and the id collection rely on it.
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

import org.apache.commons.lang.StringUtils;

public class PublishedDashboardValidationExtension extends SdfValidationExtension {
  /**
   * Column tags of a dashboard, searched in this order for a reminders child.
   */
  private static final String[] dashboardSections =
      new String[] {"leftcolumn", "centercolumn", "rightcolumn"};
  /**
   * Sections of a reminders tag that hold reminder entries; emptiness and id uniqueness are judged
   * over both together.
   */
  private static final String[] remindersSections =
      new String[] {"headline", "other"};
  /**
   * The maximum number of <code>reminders</code> tags for "Published Dashboard" Customization object.
   */
  private static final int MAX_DASHBOARD_REMINDERS_COUNT = 1;

  public PublishedDashboardValidationExtension(SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
    super(objectParser, objectErrors);
  }

  @Override
  public boolean validate() {
    SdfObjectParser objParser = getObjectParser();
    // Only the root tag name decides applicability; any other or empty root is skipped with true.
    if (StringUtils.isEmpty(objParser.getRootTag()) || !"publisheddashboard".equals(objParser.getRootTag())) {
      return true;
    }
    BaseTagInfo publishedDashboardTagInfo = objParser.getTagInfo();
    // Without a dashboards child there is nothing to validate.
    BaseTagInfo dashboardsTagInfo = publishedDashboardTagInfo.getChildTagInfo("dashboards");
    if (dashboardsTagInfo == null) {
      return true;
    }
    return validateDashboards(dashboardsTagInfo);
  }

  private boolean validateDashboards(BaseTagInfo publishedDashboardsTagInfo) {
    boolean hasErrors = false;
    // Each dashboard is checked on its own, so reminders tags in two different dashboards never
    // count against each other.
    List<BaseTagInfo> dashboardTagsInfo = publishedDashboardsTagInfo.getChildTagsInfo("dashboard");
    if (dashboardTagsInfo != null) {
      for (BaseTagInfo dashboard : dashboardTagsInfo) {
        validateReminders(dashboard);
      }
    }
    return !hasErrors;
  }

  private boolean validateReminders(BaseTagInfo dashboardTagInfo) {
    boolean hasErrors = false;
    // Collects every reminders tag found, empty ones included, for the per-dashboard count check
    // at the end.
    List<BaseTagInfo> remindersTagInfoList = new ArrayList<>();
    for (String section : dashboardSections) {
      BaseTagInfo sectionTagInfo = dashboardTagInfo.getChildTagInfo(section);
      if (sectionTagInfo != null) {
        // grab the reminders subtag for that section
        BaseTagInfo remindersTagInfo = sectionTagInfo.getChildTagInfo("reminders");
        if (remindersTagInfo != null) {
          remindersTagInfoList.add(remindersTagInfo);
          List<BaseTagInfo> reminderTagsInfoAll = getReminders(remindersTagInfo);
          // must contain at least 1 reminder
          if (reminderTagsInfoAll == null || reminderTagsInfoAll.size() < 1) {
            SdfObjectError error = new SdfObjectError(remindersTagInfo.getLineNo(), SdfObjectErrorCode.SDF0059,
                Messages.bind(Messages.msg_dashboard_reminders_no_reminders, ""));
            this.getObjectErrors().add(error);
            hasErrors = true;
            continue;
          }
          // Ids from both sections of this reminders tag only; a reminder with no id child is left
          // out.
          List<String> reminderIds = getReminderIds(remindersTagInfo);
          for (String remindersSection : remindersSections) {
            BaseTagInfo remindersSectionTagInfo = remindersTagInfo.getChildTagInfo(remindersSection);
            if (remindersSectionTagInfo != null) {
              List<BaseTagInfo> reminderTagsInfo = remindersSectionTagInfo.getChildTagsInfo("reminder");
              if (reminderTagsInfo != null) {
                for (BaseTagInfo reminderTagInfo : reminderTagsInfo) {
                  BaseTagInfo idTagInfo = reminderTagInfo.getChildTagInfo("id");
                  if (idTagInfo != null) {
                    // all ids must be unique
                    if (Collections.frequency(reminderIds, idTagInfo.getTagValue()) > 1) {
                      SdfObjectError error = new SdfObjectError(idTagInfo.getLineNo(), SdfObjectErrorCode.SDF0058,
                          Messages.bind(Messages.msg_dashboard_reminders_duplicate_id,
                              new String[] {idTagInfo.getTagValue()}));
                      this.getObjectErrors().add(error);
                      hasErrors = true;
                    }
                  }
                  // Rule checks run for every reminder, including those whose id was repeated or
                  // missing.
                  if (!validateReminder(reminderTagInfo)) {
                    hasErrors = true;
                  }
                }
              }
            }
          }
        }
      }
    }
    // With the limit of 1, two columns each holding reminders produce a message with the counts 2
    // and 1, and one SDF0061 error is added at each of the two tags.
    if (remindersTagInfoList.size() > MAX_DASHBOARD_REMINDERS_COUNT) {
      for (BaseTagInfo remindersTagInfo : remindersTagInfoList) {
        SdfObjectError error = new SdfObjectError(remindersTagInfo.getLineNo(), SdfObjectErrorCode.SDF0061,
            Messages.bind(Messages.msg_dashboard_reminders_max_count_exceeded,
                new String[] {Integer.toString(remindersTagInfoList.size()),
                    Integer.toString(MAX_DASHBOARD_REMINDERS_COUNT)}));
        this.getObjectErrors().add(error);
        hasErrors = true;
      }
    }
    return !hasErrors;
  }

  private List<String> getReminderIds(BaseTagInfo remindersTagInfo) {
    List<String> reminderIds = new ArrayList<String>();
    // Reuses the merged headline-then-other list, so the ids keep that order.
    List<BaseTagInfo> reminderTagsInfo = getReminders(remindersTagInfo);
    if (reminderTagsInfo != null) {
      for (BaseTagInfo reminderTagInfo : reminderTagsInfo) {
        BaseTagInfo idTagInfo = reminderTagInfo.getChildTagInfo("id");
        if (idTagInfo != null) {
          reminderIds.add(idTagInfo.getTagValue());
        }
      }
      return reminderIds;
    }
    return reminderIds;
  }

  private List<BaseTagInfo> getReminders(BaseTagInfo remindersTagInfo) {
    List<BaseTagInfo> reminderTags = new ArrayList<>();
    for (String remindersSection : remindersSections) {
      BaseTagInfo remindersSectionTagInfo = remindersTagInfo.getChildTagInfo(remindersSection);
      if (remindersSectionTagInfo != null) {
        List<BaseTagInfo> reminderTagsInfo = remindersSectionTagInfo.getChildTagsInfo("reminder");
        // Headline entries come before other entries in the merged list.
        reminderTags.addAll(reminderTagsInfo);
      }
    }
    return reminderTags;
  }

  private boolean validateReminder(BaseTagInfo reminderTagInfo) {
    // A reminder passes when its highlighting rules pass.
    boolean hasErrors = false;
    if (!validateHighlightingRules(reminderTagInfo)) {
      hasErrors = true;
    }
    return !hasErrors;
  }

  private boolean validateHighlightingRules(BaseTagInfo reminderTagInfo) {
    boolean hasErrors = false;
    BaseTagInfo highlightingRulesTagInfo = reminderTagInfo.getChildTagInfo("highlightingrules");
    if (highlightingRulesTagInfo != null) {
      List<BaseTagInfo> ruleTagsInfo = highlightingRulesTagInfo.getChildTagsInfo("rule");
      if (ruleTagsInfo != null) {
        // Values from all rules of this one reminder; rules without a greaterthanorequalto child
        // are not included.
        List<String> greaterThanOrEqualToTagValues = getGreaterThanOrEqualToTagValues(ruleTagsInfo);
        for (BaseTagInfo ruleTagInfo : ruleTagsInfo) {
          BaseTagInfo greaterThenOrEqualToTagInfo = ruleTagInfo.getChildTagInfo("greaterthanorequalto");
          if (greaterThenOrEqualToTagInfo != null) {
            // If there are multiple ruleTag with the same value, customobject would be invalid
            if (Collections.frequency(greaterThanOrEqualToTagValues, greaterThenOrEqualToTagInfo.getTagValue()) > 1) {
              // Thresholds compare as strings, so "10" and "10.0" count as distinct, while rules
              // with 10, 10 and 20 produce two SDF0060 errors, one for each 10.
              SdfObjectError error = new SdfObjectError(greaterThenOrEqualToTagInfo.getLineNo(),
                  SdfObjectErrorCode.SDF0060, Messages.bind(
                      Messages.msg_dashboard_reminders_greater_than_or_equal_to_must_be_unique, ""));
              this.getObjectErrors().add(error);
              hasErrors = true;
            }
          }
        }
      }
    }
    return !hasErrors;
  }

  private List<String> getGreaterThanOrEqualToTagValues(List<BaseTagInfo> ruleTagsInfo) {
    List<String> greaterThanOrEqualToTagValues = new ArrayList<>();
    for (BaseTagInfo ruleTagInfo : ruleTagsInfo) {
      BaseTagInfo greaterThenOrEqualToTagInfo = ruleTagInfo.getChildTagInfo("greaterthanorequalto");
      if (greaterThenOrEqualToTagInfo != null) {
        greaterThanOrEqualToTagValues.add(greaterThenOrEqualToTagInfo.getTagValue());
      }
    }
    return greaterThanOrEqualToTagValues;
  }
}

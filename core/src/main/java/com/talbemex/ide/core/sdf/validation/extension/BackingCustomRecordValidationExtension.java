/*
 * Validates customrecordtype objects whose scriptid starts with customrecord_cseg by checking
 * their customsegment child and each entry under instances. validate filters on the root tag and
 * scriptid prefix, then runs validateCustomSegment and validateInstances, which append
 * SdfObjectError entries to the error list passed to the constructor. Several checks derive a
 * segment script id by keeping the scriptid from the "cseg" after the underscore onward, e.g.
 * customrecord_cseg_region gives cseg_region. Filter-by checks look up that segment's
 * customsegment object through the SdfIndex and project directory given at construction.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BackingCustomRecordValidationExtension extends SdfValidationExtension {
    public BackingCustomRecordValidationExtension(final File project, final SdfIndex sdfIndex,
            final SdfObjectParser objectParser, final List<BaseSdfObjectError> objectErrors) {
        super(objectParser, objectErrors, project, sdfIndex);
    }

    @Override
    public boolean validate() {
        final SdfObjectParser objParser = getObjectParser();

        if (!StringUtils.isEmpty(objParser.getRootTag())
                && "customrecordtype".equals(objParser.getRootTag())) {
            // Only custom records whose script id starts with customrecord_cseg are backing
            // records. A root tag without a scriptid attribute is skipped.
            final String rootScriptId = objParser.getTagInfo().getAttributeValue("scriptid");
            if (rootScriptId == null || !rootScriptId.startsWith("customrecord_cseg")) {
                return true;
            }
            // Errors are counted from this point so that entries already in the list before this
            // call do not make the result false.
            final int errorCountBefore = getObjectErrors().size();
            validateCustomSegment(objParser.getTagInfo());
            validateInstances(objParser.getTagInfo());
            // Returns true when the checks above added no error to the shared list.
            return getObjectErrors().size() == errorCountBefore;
        } else
            return true;
    }

    /**
     * For every instance, checks its filter-by field, when one exists, against the segment's
     * filteredby list, and checks that its name/parent pair is unique; nothing is checked when the
     * instances tag is absent.
     */
    private void validateInstances(final BaseTagInfo tagInfo) {
        final BaseTagInfo instancesTagInfo = tagInfo.getChildTagInfo("instances");

        if (instancesTagInfo != null) {
            final List<BaseTagInfo> instanceTagInfoList = instancesTagInfo.getChildTagsInfo("instance");
            // Built once from all instances so each instance's combo can be counted against the
            // whole set.
            final List<String> nameParentComboLost = getNameParentComboList(instanceTagInfoList);

            for (final BaseTagInfo instanceTagInfo : instanceTagInfoList) {
                final BaseTagInfo filterByTagInfo = getFilterByFieldTagInfo(instanceTagInfo);

                if (filterByTagInfo != null) {
                    validateFilterByField(filterByTagInfo, instanceTagInfo);
                }
                validateUniqueNameParentPair(nameParentComboLost, instanceTagInfo);
            }
        }
    }

    /**
     * Reports SDF0073 when this instance's combo occurs more than once in the list, so each member
     * of a clashing pair gets its own error. An instance with neither name nor parent gives an
     * empty combo, which the list never holds, so it is never flagged.
     */
    private void validateUniqueNameParentPair(final List<String> nameParentComboLst,
            final BaseTagInfo instanceTagInfo) {
        final String nameParentCombo = getNameParentCombo(instanceTagInfo);

        if (Collections.frequency(nameParentComboLst, nameParentCombo) > 1) {
            final String instanceScriptId = instanceTagInfo.getAttributeValue("scriptid");

            getObjectErrors().add(
                    new SdfObjectError(instanceTagInfo.getLineNo(),
                            SdfObjectErrorCode.SDF0073,
                            Messages.bind(
                                    Messages.msg_custom_segment_backing_custom_record_duplicate_name_parent,
                                    new String[] { instanceScriptId }), false));
        }
    }

    /**
     * Joins the name tag value and the script id extracted from the parent reference directly,
     * with no separator; a missing name or parent tag adds nothing, and both missing give an empty
     * string.
     */
    private String getNameParentCombo(final BaseTagInfo instanceTagInfo) {
        String nameParentCombo = "";
        final BaseTagInfo nameTagInfo = instanceTagInfo.getChildTagInfo("name");
        final BaseTagInfo parentTagInfo = instanceTagInfo.getChildTagInfo("parent");

        nameParentCombo =
                nameTagInfo != null ? nameParentCombo + nameTagInfo.getTagValue() : nameParentCombo;

        nameParentCombo =
                parentTagInfo != null ? nameParentCombo +
                        SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(parentTagInfo
                                .getTagValue()) : nameParentCombo;
        return nameParentCombo;
    }

    /**
     * Keeps every non-empty combo in instance order, duplicates included, so Collections.frequency
     * can count repeats.
     */
    private List<String> getNameParentComboList(
            final List<BaseTagInfo> instanceTagInfoList) {
        final List<String> nameParentComboList = new ArrayList<String>();

        for (final BaseTagInfo instanceTagInfo : instanceTagInfoList) {
            final String nameParentCombo = getNameParentCombo(instanceTagInfo);

            if (!"".equals(nameParentCombo)) {
                nameParentComboList.add(nameParentCombo);
            }
        }

        return nameParentComboList;
    }

    /**
     * Compares the segment named in the filter-by tag with the segment's filteredby list and
     * reports SDF0067 at the field's line when it is not listed. The segment id is taken from the
     * tag name from "cseg" onward, e.g. custrecord_filterby_cseg_area gives cseg_area; with no
     * _cseg in the name, indexOf gives -1 and the whole tag name is used. Nothing is reported when
     * the segment object or its filteredby tag cannot be found.
     */
    private void validateFilterByField(final BaseTagInfo filterByTagInfo,
            final BaseTagInfo instanceTagInfo) {
        final String associatedCsegScriptId = getAssociatedCsegScriptId(getObjectParser().getTagInfo());
        final String filterByTagName = filterByTagInfo.getTagName();
        final String filterByValueCseg =
                filterByTagName.substring(filterByTagName.indexOf("_cseg") + 1);
        final BaseTagInfo associatedCsegFilteredByTagInfo =
                getAssociatedCsegFilteredByTagInfo(associatedCsegScriptId);

        if (associatedCsegFilteredByTagInfo != null) {
            // A filteredby tag without a value is treated as an empty string so the split below
            // still has input.
            final String filteredByValue =
                    associatedCsegFilteredByTagInfo.getTagValue() != null ? associatedCsegFilteredByTagInfo
                            .getTagValue() : "";

            if (!filterByValueCsegIsInFilteredByValue(filteredByValue, filterByValueCseg)) {
                final String message =
                        Messages.bind(
                                Messages.msg_custom_segment_not_applied_to_custom_record,
                                new String[] {
                                        filterByTagInfo.getTagName(),
                                        instanceTagInfo.getAttributeValue("scriptid") });
                final int lineNo = filterByTagInfo.getLineNo();
                getObjectErrors().add(
                        new SdfObjectError(lineNo, SdfObjectErrorCode.SDF0067, message,
                                true));
            }
        }
    }

    /**
     * Splits on the pipe character, escaped because split takes a regular expression, extracts a
     * script id from each entry and stops at the first one equal to the segment id; an empty value
     * gives one empty entry.
     */
    private boolean filterByValueCsegIsInFilteredByValue(final String filteredByValue,
            final String filterByValueCseg) {
        boolean isIncluded = false;
        final String[] filteredByItems = filteredByValue.split("\\|");

        for (final String filteredByItem : filteredByItems) {
            final String scriptId =
                    SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(filteredByItem);

            if (filterByValueCseg.equals(scriptId)) {
                isIncluded = true;
                break;
            }
        }

        return isIncluded;
    }

    /**
     * Looks up the customsegment object by script id using the index, the project's absolute path
     * and the parser's engine version, then takes its filteredby child, which may itself be null.
     */
    private BaseTagInfo getAssociatedCsegFilteredByTagInfo(final String associatedCsegScriptId) {
        final BaseTagInfo associatedCsegTagInfo =
                SuiteCloudUtil.getObjectTagInfo(associatedCsegScriptId, getSdfIndex(), getProject()
                        .getAbsolutePath(), getObjectParser().getEngineVersion(),
                        "customsegment");

        // Returns null when the segment object cannot be found in the index.
        return associatedCsegTagInfo != null ? associatedCsegTagInfo.getChildTagInfo("filteredby") : null;
    }

    /**
     * Returns the scriptid from "cseg" onward, e.g. customrecord_cseg_dept gives cseg_dept;
     * validate only reaches here for ids starting with customrecord_cseg, so _cseg is always
     * found.
     */
    private String getAssociatedCsegScriptId(final BaseTagInfo customRecordTagInfo) {
        final String customRecordScriptId =
                customRecordTagInfo.getAttributeValue("scriptid");

        return customRecordScriptId.substring(customRecordScriptId.indexOf("_cseg") + 1);
    }

    /**
     * Returns the first child whose tag name contains _filterby_, or null when there is none;
     * later matching fields are ignored.
     */
    private BaseTagInfo getFilterByFieldTagInfo(final BaseTagInfo instanceTagInfo) {
        BaseTagInfo filterByFieldTagInfo = null;
        final List<BaseTagInfo> instanceFieldTagInfoList = instanceTagInfo.getChildTagsInfo();

        for (final BaseTagInfo fieldTagInfo : instanceFieldTagInfoList) {
            if (fieldTagInfo.getTagName().contains("_filterby_")) {
                filterByFieldTagInfo = fieldTagInfo;
                break;
            }
        }

        return filterByFieldTagInfo;
    }

    /**
     * Requires a non-blank customsegment child that references the segment matching the record's
     * own scriptid. It reports SDF0066 at the root line when the tag is missing, SDF0064 when its
     * value is null or only whitespace, and SDF0062 when the reference names another segment.
     */
    private void validateCustomSegment(final BaseTagInfo rootTagInfo) {
        final BaseTagInfo customSegmentTagInfo =
                rootTagInfo.getChildTagInfo("customsegment");

        if (customSegmentTagInfo != null) {
            final String tagValue = customSegmentTagInfo.getTagValue();

            if (tagValue != null && !"".equals(tagValue.trim())) {
                final String fullReferenceString = SuiteCloudUtil.getReferenceValue(tagValue);
                final String csegScriptId =
                        SuiteCloudUtil
                                .extractScriptIdFromObjectRefFormatScriptId(fullReferenceString);
                final String backingCustomRecordScriptId =
                        rootTagInfo.getAttributeValue("scriptid");
                // E.g. a record customrecord_cseg_dept expects a reference whose extracted script
                // id is cseg_dept.
                final String expectedScriptId =
                        backingCustomRecordScriptId.substring(backingCustomRecordScriptId
                                .indexOf("_cseg") + 1);

                if (!expectedScriptId.equals(csegScriptId)) {
                    getObjectErrors()
                            .add(new SdfObjectError(customSegmentTagInfo.getLineNo(),
                                    SdfObjectErrorCode.SDF0062,
                                    Messages.msg_custom_segment_record_type_not_associated));
                }
            } else {
                getObjectErrors().add(
                        new SdfObjectError(customSegmentTagInfo.getLineNo(),
                                SdfObjectErrorCode.SDF0064,
                                Messages
                                        .bind(Messages.msg_sdf_object_mandatory_tag_empty,
                                                new String[] {
                                                        customSegmentTagInfo.getTagName()
                                                })));
            }
        } else {
            getObjectErrors().add(
                    new SdfObjectError(rootTagInfo.getLineNo(),
                            SdfObjectErrorCode.SDF0066, Messages
                                    .bind(Messages.msg_sdf_object_mandatory_tag_missing,
                                            new String[] {
                                                    "customsegment"
                                            })));
        }
    }
}

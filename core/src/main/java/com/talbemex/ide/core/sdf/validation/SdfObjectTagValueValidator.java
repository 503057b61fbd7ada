/*
 * Checks the values of the tags in one parsed custom object XML file against the tag definitions
 * from code completion, and adds errors and warnings to the base validator's error list.
 * validate() walks the parsed tag tree from the root and builds the path of tag names for each
 * tag. It resolves that path to a tag definition, or, when there is none, to a custom field from
 * the project index. It then dispatches on the definition's type to checkers for booleans, file
 * and folder references, lists, dates, times, numbers, colours and strings. List values are
 * checked in one of two ways: bracketed script-id references are matched against the index and the
 * manifest dependencies, and plain values against static value lists, whose value features are
 * then compared with the manifest. Tags are only walked after the base class's own validate()
 * returns true.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverityEnum;
import com.talbemex.ide.core.sdf.codeCompletion.ConditionType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagCondition;
import com.talbemex.ide.core.sdf.codeCompletion.SdfStaticList;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.metadata.Value;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.Attribute;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;
import com.talbemex.ide.core.sdf.validation.error.CannotReferenceFilesUnderAttributesFolder;
import com.talbemex.ide.core.sdf.validation.error.InvalidDateFormat;
import com.talbemex.ide.core.sdf.validation.error.InvalidDateTimeFormat;
import com.talbemex.ide.core.sdf.validation.error.InvalidMinutesValue;
import com.talbemex.ide.core.sdf.validation.error.InvalidTimeFormat;
import com.talbemex.ide.core.sdf.validation.error.MissingReferenceError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueAccountSpecificValueError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueFileReferenceInvalidFileTypeError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueMustBeReferenceError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueNotSupported;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueScriptIdReferenceInvalidError;
import com.talbemex.ide.core.sdf.validation.error.TimeMustHave00Seconds;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.SuiteAppConstants;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.core.suiteapp.index.CustomField;
import com.talbemex.ide.core.suiteapp.index.CustomList;
import com.talbemex.ide.core.suiteapp.index.CustomListValue;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXException;

/**
 * This class extends BaseSdfObjectValidator and implements the validation of tag values
 */
public class SdfObjectTagValueValidator extends BaseSdfObjectValidator {

    /**
     * Marker text that may appear anywhere in a tag value. Such a value is reported as an
     * account-specific-value error or warning, and no further checks run on that tag.
     */
    private static final String ACCOUNT_SPECIFIC_VALUE = "[ACCOUNT_SPECIFIC_VALUE]";

    /**
     * A tag whose value equals this marker exactly is passed over without any type check.
     */
    private static final String NOT_YET_SUPPORTED = "[NOT_YET_SUPPORTED]";

    /**
     * Severity applied to account-specific-value reports. Without a configured value the ERROR
     * severity string is used. Only a value equal to the WARNING severity string turns the report
     * into a warning.
     */
    protected String accountSpecificValuesSeverity;

    /**
     * Takes no parser, so the base constructor without a parser argument is used. Only the
     * account-specific severity is stored here.
     */
    public SdfObjectTagValueValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile,
            String accountSpecificValuesSeverity) {
        super(parentProject, workspaceFolder, engineVersion, objectFile);
        this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
    }

    /**
     * Same as the other constructor, but the given parser is handed to the base class instead of
     * letting the base class obtain one.
     */
    public SdfObjectTagValueValidator(File parentProject, String workspaceFolder, float engineVersion,
            File objectFile, SdfObjectParser objectParser, String accountSpecificValuesSeverity) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
        this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
    }

    /**
     * Returns false when base validation fails or when the error list holds any entry after the
     * walk. Warnings sit in the same list, so a warning alone also yields false. Saved-search
     * roots and entryForm roots skip the tag walk and return true once base validation has passed.
     */
    @Override
    public boolean validate() throws Exception {
        if (!super.validate()) {
            return false;
        }
        if (!SuiteAppUtil.isSavedSearchObject(getObjectParser().getRootTag())
                && !"entryForm".equals(getObjectParser().getRootTag())) { // do not validate entryForm root tag
            // The path of tag names starts with the root name. Each recursion level copies it and
            // appends one child name, so a tag two levels down gets a path such as [root, parent,
            // leaf].
            List<String> tagNameTree = new ArrayList<String>();
            tagNameTree.add(getObjectParser().getRootTag());
            // The root tag name is passed as recordType and travels unchanged through the
            // recursion down to reference validation. Definitions are looked up as record-type
            // objects.
            validate(getObjectParser().getRootTag(), getObjectParser().getTagInfo(), tagNameTree,
                    SuiteAppUtil.isCustomizationProject(getParentProject()),
                    SdfCodeCompletion.ObjectType.RECORD_TYPE);

            // Entries already present before the walk are also counted here, so an error or
            // warning from base validation that still returned true makes this method return
            // false.
            if (getErrors().size() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Post-order walk: every child subtree is validated before the tag itself. An early return for
     * this tag therefore never skips its children. tagNameTree must end with this tag's own name,
     * because the fallback custom-field lookup uses the last element.
     */
    public void validate(String recordType, BaseTagInfo tagInfo, List<String> tagNameTree,
            boolean customizationProject, SdfCodeCompletion.ObjectType objectType) throws Exception {

        for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
            // Each child gets its own copy, so sibling names never leak into one another's paths.
            List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
            childTagNameTree.add(childTagInfo.getTagName());
            validate(recordType, childTagInfo, childTagNameTree, customizationProject, objectType);
        }

        // The full path identifies the definition. Null means the path is unknown to code
        // completion for this engine version.
        SdfObjectTag sdfObjectTag = SdfCodeCompletion.getSdfObjectTag(getWorkspaceFolder(), getEngineVersion(),
                tagNameTree,
                objectType);
        // Fallback for tags without a definition: the last path name is looked up as a custom
        // field script id in the index. If that fails as well, the tag is not checked at all.
        if (sdfObjectTag == null) {
            String tagName = tagNameTree.get(tagNameTree.size() - 1);
            CustomField customField = getSdfIndex().getCustomField(tagName);

            if (customField != null) {
                // A definition is synthesized from the field type. Any field type not listed below
                // becomes STRING, so it only gets the string checks.
                sdfObjectTag = new SdfObjectTag(tagName);

                // SELECT becomes a single-valued LIST that refers to the field's select record
                // type. MULTISELECT also sets multiple, which makes validateList split the value
                // on the pipe character.
                if ("CHECKBOX".equals(customField.getFieldType())) {
                    sdfObjectTag.setType(Type.BOOLEAN);
                } else if ("SELECT".equals(customField.getFieldType())) {
                    sdfObjectTag.setType(Type.LIST);
                    sdfObjectTag.setRefs(customField.getSelectRecordType());
                } else if ("MULTISELECT".equals(customField.getFieldType())) {
                    sdfObjectTag.setType(Type.LIST);
                    sdfObjectTag.setMultiple(true);
                    sdfObjectTag.setRefs(customField.getSelectRecordType());
                } else if ("TIMEOFDAY".equals(customField.getFieldType())) {
                    sdfObjectTag.setType(Type.TIMEOFDAY);
                } else if ("DATETIMETZ".equals(customField.getFieldType())) {
                    sdfObjectTag.setType(Type.DATE_TIME);
                } else if ("DATE".equals(customField.getFieldType())) {
                    sdfObjectTag.setType(Type.DATE);
                } else if ("INTEGER".equals(customField.getFieldType())) {
                    sdfObjectTag.setType(Type.INTEGER);
                } else if ("FLOAT".equals(customField.getFieldType())) {
                    sdfObjectTag.setType(Type.FLOAT);
                } else {
                    sdfObjectTag.setType(Type.STRING);
                }
            }
        }

        // Checks run in a fixed order: the _cseg script id rule, the account-specific marker, the
        // not-yet-supported marker, then one type-specific checker. A type with no branch below
        // gets no value check.
        if (sdfObjectTag != null) {

            // script ids of non-root tags must not start with _cseg
            if ((tagInfo.getAttributeValue("scriptid") != null) && (tagInfo.getAttributeValue("scriptid").startsWith(
                    "_cseg")
                    && (!SuiteAppUtil.getRootTagInfo(tagInfo).equals(tagInfo)))) {
                // The root tag is exempt, because getRootTagInfo returns an object equal to the
                // root's own tag info. Every nested tag with a _cseg script id gets SDF0063.
                getErrors()
                        .add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0063,
                                Messages.msg_custom_segment_field_script_id_starts_with_cseg));
            }

            // check if account specific values are being used as reference
            if ((tagInfo.getTagValue() != null) && tagInfo.getTagValue().contains(ACCOUNT_SPECIFIC_VALUE)) {
                SdfObjectTagValueAccountSpecificValueError accountSpecificValueError =
                        new SdfObjectTagValueAccountSpecificValueError(
                                tagInfo.getLineNo());
                // Without a configured severity this falls back to the ERROR severity string.
                String accountSpecificValues = AccountSpecificValuesSeverityEnum.ERROR.getSeverityString();
                if (accountSpecificValuesSeverity != null && accountSpecificValuesSeverity != "") {
                    accountSpecificValues = accountSpecificValuesSeverity;
                }
                // The warning flag is set only when the effective severity equals the WARNING
                // string. Any other configured string leaves the report as an error.
                accountSpecificValueError.setWarning((AccountSpecificValuesSeverityEnum.WARNING
                        .getSeverityString()
                        .equals(accountSpecificValues)));
                getErrors().add(accountSpecificValueError);
                // Returning here skips the type checks for this tag only. Its children were
                // already validated by the loop above.
                return;
            }

            // skip validation if tag value is not supported by this SDF Plugin
            if (NOT_YET_SUPPORTED.equals(tagInfo.getTagValue())) {
                // An exact match is required. A value that merely contains the marker goes on to
                // the type checks.
                return;
            }

            // BOOLEAN accepts only T and F, case-sensitive. Empty and null values pass, so
            // optional booleans can be left blank.
            if (Type.BOOLEAN.equals(sdfObjectTag.getType())) {
                if (!StringUtils.isEmpty(tagInfo.getTagValue()) && !"T".equals(tagInfo.getTagValue())
                        && !"F".equals(tagInfo.getTagValue())) {
                    getErrors().add(new SdfObjectTagValueInvalidError(tagInfo.getLineNo(),
                            tagInfo.getTagName(), tagInfo.getTagValue()));
                }
            } else if (Type.FILE_REFERENCE.equals(sdfObjectTag.getType())
                    || (Type.FOLDER_REFERENCE.equals(sdfObjectTag.getType()))) {
                // File and folder references must be fully bracketed. For example "[/dir/a.js]" is
                // reduced to "/dir/a.js" before it is checked.
                if ((tagInfo.getTagValue() != null)
                        && tagInfo.getTagValue().startsWith("[")
                        && tagInfo.getTagValue().endsWith("]")) {
                    String value = tagInfo.getTagValue().substring(1,
                            tagInfo.getTagValue().length() - 1);

                    // handle file reference
                    if (Type.FILE_REFERENCE.equals(sdfObjectTag.getType())) {
                        // The definition's extension list is comma-separated, for example
                        // ".js,.json" gives two entries. Null means no extension restriction.
                        String[] allowedFileExtensions = null;
                        if (sdfObjectTag.getAllowedFileExtensions() != null) {
                            allowedFileExtensions = sdfObjectTag.getAllowedFileExtensions().split(",");
                        }

                        validateFileReference(tagInfo.getLineNo(), value,
                                sdfObjectTag.getName(), false, customizationProject,
                                allowedFileExtensions);
                    } else {
                        // handle folder reference
                        validateFolderReference(tagInfo);
                    }

                } else if (!StringUtils.isEmpty(tagInfo.getTagValue())) {
                    // A non-empty value without brackets is rejected. Empty and null values pass.
                    getErrors().add(new SdfObjectTagValueMustBeReferenceError(tagInfo.getLineNo(),
                            sdfObjectTag.getName(), tagInfo.getTagValue()));
                }
            } // check if file exists
            else if (Type.PATH_MODE.equals(sdfObjectTag.getType())) {
                // PATH_MODE values are file paths whose existence check depends on the tag's mode
                // attribute.
                validateBuildObjectPathModeDelete(tagInfo, sdfObjectTag);
            } else if (Type.LIST.equals(sdfObjectTag.getType())) {
                validateList(recordType, tagInfo, sdfObjectTag, customizationProject,
                        objectType);
            } else if (Type.FILE_REFERENCE_ALLOW_WILDCARD.equals(sdfObjectTag.getType())) {
                // Wildcards are allowed and no extensions are passed. The value is used as
                // written, without stripping brackets.
                validateFileReference(tagInfo.getLineNo(), tagInfo.getTagValue(),
                        sdfObjectTag.getName(), true, customizationProject, null);
            } else if (Type.FILE_REFERENCE_NO_WILDCARD.equals(sdfObjectTag.getType())) {
                // No wildcards, and the value must pass the .js extension check before its format
                // and existence are tested.
                validateFileReference(tagInfo.getLineNo(), tagInfo.getTagValue(),
                        sdfObjectTag.getName(), false, customizationProject, ".js");
            } else if (Type.DATE.equals(sdfObjectTag.getType())) {
                validateDate(tagInfo);
            } else if (Type.TIME.equals(sdfObjectTag.getType())) {
                // TIME values must carry a trailing Z. TIMEOFDAY values below must not.
                validateTime(tagInfo);
            } else if (Type.TIMEOFDAY.equals(sdfObjectTag.getType())) {
                validateTime(tagInfo, false);
            } else if (Type.DATE_TIME.equals(sdfObjectTag.getType())) {
                validateDateTime(tagInfo);
            } else if (Type.INTEGER.equals(sdfObjectTag.getType())) {
                validateInteger(tagInfo);
            } else if (Type.FLOAT.equals(sdfObjectTag.getType())) {
                validateFloat(tagInfo);
            } else if (Type.RGB.equals(sdfObjectTag.getType())) {
                validateRgb(tagInfo);
            } else if (Type.STRING.equals(sdfObjectTag.getType())) {
                validateString(tagInfo);
            }
        }
    }

    /**
     * A null value passes. Both helpers report problems only by adding errors and each returns
     * true, so callers must read the error list rather than this result.
     */
    private boolean validateFolderReference(BaseTagInfo tagInfo) {
        if (tagInfo.getTagValue() == null) {
            return true;
        }

        // folder reference is in the format
        if (validateFolderReferenceFormat(tagInfo)) {
            // folder reference exists
            if (validateFolderReferenceExists(tagInfo)) {
                return true;
            }
        }

        return false;
    }

    private boolean validateFolderReferenceExists(BaseTagInfo tagInfo) {
        // Brackets are removed before the lookup, so the folder path is matched against the
        // project without them.
        String tagValue = SuiteAppUtil.getReferenceWithoutBrackets(tagInfo.getTagValue());
        // referenced folder does not exist in the project
        if (!SuiteAppUtil.folderReferenceExists(getParentProject(), tagValue)) {
            getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0085,
                    Messages.bind(Messages.msg_missing_folder_reference, new String[] { tagValue }),
                    false));
        }

        return true;
    }

    /**
     * Each rule is independent, so one value can produce several errors. For example "/a/b" gets
     * SDF0086 for the missing trailing slash, "/x.attributes/" gets SDF0087, and
     * "/x.attributes/y/" gets SDF0089.
     */
    private boolean validateFolderReferenceFormat(BaseTagInfo tagInfo) {
        String reference = SuiteAppUtil.getReferenceWithoutBrackets(tagInfo.getTagValue());

        // folder reference must start and end with a forward slash character
        if (!reference.startsWith("/") || !reference.endsWith("/")) {
            getErrors().add(
                    new SdfObjectError(
                            tagInfo.getLineNo(),
                            SdfObjectErrorCode.SDF0086,
                            Messages.bind(Messages.msg_folder_reference_start_end_not_slash,
                                    new String[] { reference }),
                            false));

        }

        // folder reference can not contain ?*<>|' and \
        if (reference.matches(".*[?*<>|'\\\\].*")) {
            // The character class covers ? * < > | the single quote and the backslash. A match
            // anywhere in the reference fails.
            getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0088,
                    Messages.msg_folder_reference_invalid_characters, false));
        }

        // folder reference can not end with ".attributes"
        if (reference.endsWith(".attributes/")) {

            // Ending with ".attributes/" and merely containing ".attributes" are exclusive cases,
            // so a reference gets at most one of SDF0087 and SDF0089.
            getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0087,
                    Messages.bind(Messages.msg_folder_reference_attributes,
                            new String[] { reference }),
                    false));
        } else if (reference.contains(".attributes")) { // folder reference can not be in folder
                                                        // ending with ".attributes"
            getErrors().add(
                    new SdfObjectError(
                            tagInfo.getLineNo(),
                            SdfObjectErrorCode.SDF0089,
                            Messages.bind(
                                    Messages.msg_folder_reference_inside_attributes_folder,
                                    new String[] { reference }),
                            false));
        }

        return true;
    }

    /**
     * Uses the definition stored on the tag info, not the one resolved in validate. Only the
     * maximum length is checked, and only when the definition sets one. Without a stored
     * definition nothing is checked.
     */
    private void validateString(BaseTagInfo tagInfo) {
        SdfBaseTag sdfObjectTag = tagInfo.getSdfBaseTag();
        if (sdfObjectTag != null) {
            if (sdfObjectTag.getMaxLength() != null
                    && StringUtil.stringExceedMaxLength(tagInfo.getTagValue(),
                            sdfObjectTag.getMaxLength())) {

                getErrors().add(
                        new SdfObjectError(
                                tagInfo.getLineNo(),
                                SdfObjectErrorCode.SDF0019,
                                Messages.bind(Messages.msg_max_length_exceeded, new String[] {
                                        tagInfo.getTagName(),
                                        Integer.toString(sdfObjectTag.getMaxLength()) })));

            }
        }
    }

    /**
     * Empty and null values pass. Exactly six hex digits are required, with an optional leading #.
     * "#1A2b3C" and "1A2b3C" pass, while "#FFF" and "1A2b3C4" fail with SDF0009.
     */
    private void validateRgb(BaseTagInfo tagInfo) {
        if (StringUtils.isEmpty(tagInfo.getTagValue())) {
            return;
        }

        if (!tagInfo.getTagValue().matches("^#[0-9a-fA-F]{6}$")
                && !tagInfo.getTagValue().matches("^[0-9a-fA-F]{6}$")) {

            getErrors().add(
                    new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0009,
                            Messages.bind(
                                    Messages.msg_field_must_be_set_to_a_valid_rgb,
                                    new String[] { tagInfo.getTagName() })));

        }
    }

    /**
     * Empty values pass. A value that does not parse as an int, including one outside the int
     * range such as "3000000000", gets SDF0001 and no range checks.
     */
    private void validateInteger(BaseTagInfo tagInfo) {
        if (StringUtils.isEmpty(tagInfo.getTagValue())) {
            return;
        }

        int tagValue = 0;
        try {
            tagValue = Integer.parseInt(tagInfo.getTagValue());
        } catch (NumberFormatException e) {
            getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0001,
                    Messages.bind(Messages.msg_field_must_be_set_to_a_valid_integer,
                            new String[] { tagInfo.getTagName() })));

            return;
        }

        // Bounds come from the definition stored on the tag info. Either bound may be null,
        // meaning unbounded on that side.
        SdfBaseTag sdfTag = tagInfo.getSdfBaseTag();
        Integer maxValue = sdfTag.getMaximumValue();
        Integer minValue = sdfTag.getMininmumValue();

        // With both bounds present, a value outside them gets only the combined SDF0002 message,
        // and the return stops the single-bound messages from repeating it. For bounds 1..10, "12"
        // gives SDF0002 alone.
        if ((maxValue != null) && (minValue != null)
                && ((tagValue < minValue) || (tagValue > maxValue))) {
            getErrors().add(
                    new SdfObjectError(
                            tagInfo.getLineNo(),
                            SdfObjectErrorCode.SDF0002,
                            Messages.bind(
                                    Messages.msg_field_must_be_set_to_a_valid_integer_between,
                                    new String[] {
                                            tagInfo.getTagName(),
                                            Integer.toString(minValue),
                                            Integer.toString(maxValue) })));

            return;
        }

        // Reached only when at least one bound is missing. For example, with only a maximum of 10,
        // "12" gives SDF0004, and with only a minimum of 1, "0" gives SDF0003.
        if (maxValue != null) {
            if (tagValue > maxValue) {
                getErrors()
                        .add(new SdfObjectError(
                                tagInfo.getLineNo(),
                                SdfObjectErrorCode.SDF0004,
                                Messages.bind(
                                        Messages.msg_field_must_be_set_to_a_valid_integer_less_than_or_equal_to,
                                        new String[] {
                                                tagInfo.getTagName(),
                                                Integer.toString(maxValue) })));
            }
        }

        if (minValue != null) {
            if (tagValue < minValue) {
                getErrors()
                        .add(new SdfObjectError(
                                tagInfo.getLineNo(),
                                SdfObjectErrorCode.SDF0003,
                                Messages.bind(
                                        Messages.msg_field_must_be_set_to_a_valid_integer_greater_than_or_equal_to,
                                        new String[] {
                                                tagInfo.getTagName(),
                                                Integer.toString(minValue) })));
            }
        }
    }

    /**
     * Works like validateInteger, with float parsing. Parse failures give SDF0005, both bounds
     * give SDF0006, a maximum alone gives SDF0008 and a minimum alone gives SDF0007.
     */
    private void validateFloat(BaseTagInfo tagInfo) {
        if (StringUtils.isEmpty(tagInfo.getTagValue())) {
            return;
        }

        float tagValue = 0;
        try {
            tagValue = Float.parseFloat(tagInfo.getTagValue());
        } catch (NumberFormatException e) {
            getErrors().add(
                    new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0005,
                            Messages.bind(
                                    Messages.msg_field_must_be_set_to_a_valid_float,
                                    new String[] { tagInfo.getTagName() })));

            return;
        }

        SdfBaseTag sdfTag = tagInfo.getSdfBaseTag();
        Integer maxValue = sdfTag.getMaximumValue();
        Integer minValue = sdfTag.getMininmumValue();

        // Integer bounds are compared with the float value. With bounds 0..5, "5.5" exceeds the
        // maximum and gives SDF0006.
        if ((maxValue != null) && (minValue != null)
                && ((tagValue < minValue) || (tagValue > maxValue))) {
            getErrors().add(
                    new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0006,
                            Messages.bind(
                                    Messages.msg_field_must_be_set_to_a_valid_float_between,
                                    new String[] {
                                            tagInfo.getTagName(),
                                            Integer.toString(minValue),
                                            Integer.toString(maxValue) })));

            return;
        }

        if (maxValue != null) {
            if (tagValue > maxValue) {
                getErrors().add(
                        new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0008,
                                Messages.bind(
                                        Messages.msg_field_must_be_set_to_a_valid_float_less_than_or_equal_to,
                                        new String[] {
                                                tagInfo.getTagName(),
                                                Integer.toString(maxValue) })));
            }
        }

        if (minValue != null) {
            if (tagValue < minValue) {
                getErrors()
                        .add(new SdfObjectError(
                                tagInfo.getLineNo(),
                                SdfObjectErrorCode.SDF0007,
                                Messages.bind(
                                        Messages.msg_field_must_be_set_to_a_valid_float_greater_than_or_equal_to,
                                        new String[] {
                                                tagInfo.getTagName(),
                                                Integer.toString(minValue) })));
            }
        }
    }

    /**
     * Uses the tag definition's refs, the comma-separated list of record types the reference may
     * point to.
     */
    protected boolean isValidScriptIdReference(String value, BaseTagInfo tagInfo,
            SdfObjectTag sdfObjectTag) {
        return isValidScriptIdReference(value, tagInfo, sdfObjectTag.getRefs());
    }

    /**
     * Checks a reference against the comma-separated record types the tag refers to (its refs).
     */
    protected boolean isValidScriptIdReference(String value, BaseTagInfo tagInfo,
            String sdfObjectTagRefs) {
        // Returns true when the reference is found in the index under an allowed record type, when
        // it is a manifest dependency, or when it is a value of the referenced custom list.
        // Returns false when none of these holds, or when the index, its script-id list or the
        // refs are absent.
        List<ScriptId> indexedScriptIds = null;
        // Taken together, this requires the index, its script-id holder and that holder's list to
        // be present, and refs to be non-null.
        if ((getSdfIndex() != null)
                && ((getSdfIndex() == null) || (getSdfIndex().getScriptIds() != null))
                && ((getSdfIndex() == null) || (getSdfIndex().getScriptIds() == null) || (getSdfIndex()
                        .getScriptIds().getScriptIds() != null))
                && (sdfObjectTagRefs != null)) {

            ObjectReference objectReference;
            try {
                // The value is split into an optional application id and a script id. A malformed
                // value adds the error carried by the exception and fails the reference.
                objectReference = SdfCustomObjectUtil.getObjectReference(value);
            } catch (ErrorException e) {
                getErrors().add(e.getError(tagInfo.getLineNo()));
                return false;
            }
            indexedScriptIds = getSdfIndex().getScriptIds().getScriptIds();

            // If the manifest's full app id cannot be read, only references without an app id can
            // match indexed entries below.
            String projectApplicationId = null;
            try {
                projectApplicationId = getManifestModel().getFullAppId();
            } catch (Exception e) {
                Log.debug(e);
            }

            boolean validScriptIdRef = false;
            // Refs become a set, so "customrecordtype,customlist" allows either type. The set's
            // size is also used by the single-type rules below.
            Set<String> allowedRecTypeRefsList = new HashSet<String>();
            Collections.addAll(allowedRecTypeRefsList, sdfObjectTagRefs.split(","));

            // The scan does not stop at the first match. It only sets the flag, so later entries
            // cannot undo a match.
            for (ScriptId indexedScriptId : indexedScriptIds) {
                // Backslashes become forward slashes, so the path compares equal to the index's
                // containing-file paths on any platform.
                String fileRelativePath = FileUtil.getRelativePath(getParentProject(), getObjectFile())
                        .replaceAll("\\\\", "/");

                // Entries whose record type may only be referenced within their parent object are
                // ignored unless they live in the file being validated. References from entryForm
                // roots and from custom-record custom-field subtab paths are exempt from this
                // restriction.
                if ((SuiteAppUtil.referenceShouldBeWithinParentOnly(indexedScriptId
                        .getRecordType()))
                        && !fileRelativePath.equals(indexedScriptId.getContainingFileRelativePath())
                        && !"entryForm".equals(tagInfo.getTagNameTree().get(0)) // allow entryForm references outside of parent object
                        && !SuiteAppUtil.isCustomRecordCustomFieldParentSubtab(tagInfo
                                .getTagNameTree())) { // allow custom record custom field sub tab script
                                                      // id references outside of parent object

                    continue;
                }

                String[] paths = indexedScriptId
                        .getContainingFileRelativePath().split("/");
                // The file name of the indexed entry is used by the third matching rule, which
                // compares it with the refs string.
                String filename = paths[paths.length - 1];

                // A reference matches only if it has no app id, or an app id equal to the
                // project's. An app id that differs from the project's must be satisfied through
                // manifest dependencies instead.
                if ((objectReference != null)
                        && ((objectReference.getAppId() == null) || ((projectApplicationId != null) && projectApplicationId
                                .equals(objectReference.getAppId())))) {

                    String scriptIdToCheck = objectReference.getScriptId();
                    // handle case for subtab field custom segment reference
                    if (scriptIdToCheck.contains(".cseg")) {
                        // A segment reference qualified by its parent record, such as
                        // "customrecord_x.cseg_y", is reduced to "cseg_y" for this comparison
                        // only.
                        scriptIdToCheck = scriptIdToCheck.substring(scriptIdToCheck.indexOf(".cseg") + 1);
                    }

                    // First rule: the indexed record type is allowed (customsegment always counts
                    // as allowed) and the possibly reduced script id matches.
                    if ((allowedRecTypeRefsList.contains(indexedScriptId.getRecordType())
                            || "customsegment".equals(indexedScriptId.getRecordType()))
                            && scriptIdToCheck.equals(indexedScriptId.getScriptId())) {
                        validScriptIdRef = true;
                    } else if ((allowedRecTypeRefsList.size() == 1)
                            && allowedRecTypeRefsList.contains("customfield")
                            && ((Arrays.binarySearch(SuiteAppConstants.FIELD_REF_ALL_CUSTOM_FIELDS, indexedScriptId
                                    .getRecordType()) >= 0))
                            && (objectReference.getScriptId().equals(indexedScriptId.getScriptId()))) {

                        // Second rule: when refs is exactly customfield, any record type found in
                        // the custom-field type constant also matches. binarySearch requires that
                        // constant array to be sorted. The unreduced script id is compared.
                        validScriptIdRef = true;
                    } else if ((allowedRecTypeRefsList.size() == 1)
                            && (filename.startsWith(sdfObjectTagRefs))
                            && ("customrecordtype.instances.instance".equals(indexedScriptId.getRecordType()))
                            && ((objectReference.getScriptId().equals(indexedScriptId.getScriptId())))) {

                        // Third rule: for a single ref type, custom record instances match when
                        // their containing file name starts with the refs string, comparing the
                        // unreduced script id.
                        validScriptIdRef = true;
                    }
                }
            }

            // A manifest dependency makes the reference valid even if nothing in the index
            // matched.
            if (objectReferenceIsInManifestDependencies(objectReference)) {
                validScriptIdRef = true;
            }

            if (!validScriptIdRef) {
                // possible custom list value reference
                CustomListValue customListValue = getSdfIndex().getCustomListValue(
                        sdfObjectTagRefs, value);
                // Last chance: the full value is looked up as a value of the custom list named by
                // refs. Otherwise the reference is invalid.
                if (customListValue == null) {
                    return false;
                }
            }
            return true;
        }
        // Without index data or refs the reference is treated as invalid, so a missing index fails
        // every bracketed list reference.
        return false;
    }

    /**
     * Customization projects accept a reference with no app id that is listed as an object
     * dependency. Any project accepts a reference with an app id whose application dependency
     * exists. A null reference or any exception while checking gives false.
     */
    protected boolean objectReferenceIsInManifestDependencies(ObjectReference objectReference) {
        if (objectReference == null) {
            return false;
        }

        try {
            ManifestModel manifestModel = getManifestModel();
            // A parent-qualified segment id is reduced first, so the dependency lookup sees only
            // the segment's own script id.
            ObjectReference objectRefToUse = getObjectReferenceToUse(objectReference);

            return (SuiteAppUtil.isCustomizationProject(getParentProject())
                    && (objectRefToUse.getAppId() == null) && (manifestModel
                    .objectReferenceDependencyExists(objectRefToUse.getScriptId())))
                    || ((objectRefToUse.getAppId() != null) && (manifestModel
                            .applicationDependencyExists(objectRefToUse)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns an object reference to check if it exists in the dependencies tag in the manifest
     * model. A custom segment script id prefixed with its parent record script id is reduced to
     * the custom segment script id.
     * e.g.
     * customrecord_se_cust_rec_scriptref_9.cseg_cust_segment_ref
     * becomes
     * cseg_cust_segment_ref
     *
     * @param objectReference
     * @return objectReference to check if it exists in the dependencies tag in the manifest model
     */
    private ObjectReference getObjectReferenceToUse(ObjectReference objectReference) {
        ObjectReference retObjectReference = objectReference;
        if ((objectReference.getScriptId() != null) && (objectReference.getScriptId().contains(".cseg"))) {

            String scriptIdToUse = objectReference.getScriptId().substring(
                    objectReference.getScriptId().indexOf(".cseg") + 1);

            // A new reference is built so the caller's object is not changed. It keeps the
            // original app id.
            retObjectReference = new ObjectReference(objectReference.getAppId(), scriptIdToUse);
        }
        return retObjectReference;
    }

    /**
     * A null value passes. Non-lenient parsing rejects impossible field values, such as a
     * thirteenth month, with InvalidDateFormat.
     */
    private void validateDate(BaseTagInfo tagInfo) throws ParseException {
        if (tagInfo.getTagValue() == null) {
            return;
        }

        SimpleDateFormat dtFormatter = new SimpleDateFormat("yyyy-MM-dd");
        dtFormatter.setLenient(false);
        try {
            dtFormatter.parse(tagInfo.getTagValue());
            // parse reads only a leading match and accepts one-digit fields, so the exact length
            // of 10 rejects trailing characters and unpadded months or days.
            if (tagInfo.getTagValue().length() != 10) { // invalid date format
                getErrors().add(new InvalidDateFormat(tagInfo.getLineNo()));
            }
        } catch (ParseException e) {
            getErrors().add(new InvalidDateFormat(tagInfo.getLineNo()));
        }
    }

    /**
     * TIME values must carry the trailing Z, so timezone mode is on.
     */
    private void validateTime(BaseTagInfo tagInfo) {
        validateTime(tagInfo, true);
    }

    /**
     * In timezone mode the value must end in Z, minutes must be a multiple of 30 and seconds must
     * be 00. For example "14:30:00Z" passes, "14:15:00Z" gives InvalidMinutesValue, and
     * "14:15:30Z" gives both that and TimeMustHave00Seconds. Without timezone mode a trailing Z is
     * rejected. A null value passes.
     */
    private void validateTime(BaseTagInfo tagInfo, boolean withTimezone) {
        if (tagInfo.getTagValue() == null) {
            return;
        }

        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        timeFormatter.setLenient(false);
        try {
            String timeVal = tagInfo.getTagValue();
            if (withTimezone) {
                if (!timeVal.endsWith("Z")) {
                    getErrors().add(new InvalidTimeFormat(tagInfo.getLineNo(), true));
                    return;
                } else {
                    // The anchored pattern removes only the final Z, leaving the HH:mm:ss part to
                    // parse.
                    timeVal = timeVal.replaceAll("Z$", "");
                }
            } else {
                if (timeVal.endsWith("Z")) {
                    getErrors().add(new InvalidTimeFormat(tagInfo.getLineNo(), false));
                    return;
                }
            }

            // Non-lenient parsing rejects out-of-range fields such as hour 25. Failure falls
            // through to the catch below.
            timeFormatter.parse(timeVal);

            if (withTimezone) {
                String[] timeParts = timeVal.split(":");

                // After a successful parse the value has at least the hour and minute parts, so
                // the second split element is the minutes.
                int minutesValue = Integer.parseInt(timeParts[1]);
                if ((minutesValue % 30) != 0) {
                    getErrors().add(new InvalidMinutesValue(tagInfo.getLineNo()));
                }
            }

            // The seconds rule is a string test on the last two characters, applied in both modes.
            if (!validateTimeMust00Seconds(timeVal)) {
                getErrors().add(new TimeMustHave00Seconds(tagInfo.getLineNo()));
            }
        } catch (ParseException e) {
            // Parse failures are reported with the same false flag as the no-timezone case,
            // whichever mode was requested.
            getErrors().add(new InvalidTimeFormat(tagInfo.getLineNo(), false));
        }
    }

    /**
     * Date and time are parsed together, with a literal T between them and a literal trailing Z.
     * Empty and null values pass. A parse failure gives InvalidDateTimeFormat, and a parsed value
     * not ending in 00 seconds gives TimeMustHave00Seconds.
     */
    private void validateDateTime(BaseTagInfo tagInfo) {
        SimpleDateFormat dtTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dtTimeFormatter.setLenient(false);
        try {
            String dtTimeVal = tagInfo.getTagValue();

            if (StringUtils.isEmpty(dtTimeVal)) {
                return;
            }

            dtTimeFormatter.parse(dtTimeVal);
            if (!validateTimeMust00Seconds(dtTimeVal)) {
                getErrors().add(new TimeMustHave00Seconds(tagInfo.getLineNo()));
            }

        } catch (ParseException e) {
            getErrors().add(new InvalidDateTimeFormat(tagInfo.getLineNo()));
        }
    }

    /**
     * After a trailing Z is removed, only the last two characters are inspected. "10:30:00Z" gives
     * true and "10:30:05" gives false. The caller must have checked the format already.
     */
    private boolean validateTimeMust00Seconds(String timeValue) {
        String timeVal = timeValue;
        if (timeVal.endsWith("Z")) {
            timeVal = timeVal.replaceAll("Z$", "");
        }
        if (!timeVal.endsWith("00")) {
            return false;
        }

        return true;
    }

    /**
     * Multi-valued tags are validated item by item. Single-valued tags with refs accept either a
     * bracketed reference or a static value. Tags without refs whose own name contains a dot only
     * check bracketed references. All other tags are checked against static values.
     */
    private void validateList(String recordType, BaseTagInfo tagValueInfo, SdfObjectTag sdfObjectTag,
            boolean customizationProject, SdfCodeCompletion.ObjectType objectType) throws Exception {
        if (sdfObjectTag.isMultiple()) {

            validateMultipleValues(recordType, tagValueInfo, sdfObjectTag, customizationProject);
        } else {
            if (sdfObjectTag.getRefs() != null) {
                // Check if value is null
                if (tagValueInfo.getTagValue() == null) {
                    // A null value passes, while an empty string still goes to the static list
                    // check below.
                    return;
                }

                // Check if referencing another object
                if (tagValueInfo.getTagValue().startsWith("[")
                        && tagValueInfo.getTagValue().endsWith("]")) {

                    // skipReferenceValidation always returns false, so every bracketed value here
                    // is resolved.
                    if (!skipReferenceValidation(tagValueInfo)) {
                        validateReference(recordType,
                                tagValueInfo.getTagValue(),
                                tagValueInfo, sdfObjectTag, customizationProject);
                    }
                } else {
                    validateStaticList(tagValueInfo, sdfObjectTag, objectType);
                }
            } else if (tagValueInfo.getTagNameTree().get(
                    tagValueInfo.getTagNameTree().size() - 1)
                    .contains(".")) {
                // check if referencing scriptId
                if ((tagValueInfo.getTagValue() != null) && tagValueInfo.getTagValue().startsWith("[")
                        && tagValueInfo.getTagValue().endsWith("]")) {
                    // Plain values under a dotted tag name are accepted without any check.
                    validateReference(recordType, tagValueInfo.getTagValue(),
                            tagValueInfo, sdfObjectTag, customizationProject);
                }
            } else {
                // if referencing to a preset enum
                validateStaticList(tagValueInfo, sdfObjectTag, objectType);
            }
        }
    }

    /**
     * Hook for bypassing reference checks. It returns false for every tag.
     */
    private boolean skipReferenceValidation(BaseTagInfo tagValueInfo) {
        boolean skip = false;

        return skip;
    }

    /**
     * A path tag whose mode attribute is delete is not checked, since the file is not expected to
     * exist. Otherwise the path gets a file reference check with wildcards allowed.
     */
    private void validateBuildObjectPathModeDelete(BaseTagInfo tagValueInfo,
            SdfObjectTag sdfObjectTag)
            throws Exception {
        // check if build object mode is delete, if not delete, then check if the file still exists
        boolean modeIsDelete = false;
        // Only the first mode="delete" attribute matters. Other mode values leave the existence
        // check on.
        for (Attribute attribs : tagValueInfo.getAttributes()) {
            if ("mode".equals(attribs.getName())) {
                if ("delete".equals(attribs.getValue())) {
                    modeIsDelete = true;
                    break;
                }
            }
        }
        if (!modeIsDelete) {
            validateFileReference(tagValueInfo.getLineNo(), tagValueInfo.getTagValue(),
                    sdfObjectTag.getName(), true, SuiteAppUtil.isCustomizationProject(getParentProject()), ".xml");
        }
    }

    /**
     * Splits the value on the pipe character and checks each item, for example "[a]|b|[c]".
     * Unresolved bracketed items and plain items given to a custom list record errors right away.
     * Plain items missing from the static values are collected and reported as warnings after the
     * loop. An empty value, like every other path, returns false.
     */
    private boolean validateMultipleValues(String recordType, BaseTagInfo tagValueInfo,
            SdfObjectTag sdfObjectTag,
            boolean customizationProject) throws Exception {

        if (StringUtils.isEmpty(tagValueInfo.getTagValue())) {
            return false;
        }

        // The pipe must be escaped because split takes a regular expression. Trailing empty items
        // are dropped by split.
        String[] values = tagValueInfo.getTagValue().split("\\|");
        List<String> invalidValues = new ArrayList<String>();

        for (String value : values) {

            if (value.startsWith("[")
                    && value.endsWith("]")) {
                // Refs that do not start with customlist are resolved like single references.
                // Custom list refs are checked against the indexed list values instead.
                if (!StringUtils.isEmpty(sdfObjectTag.getRefs())
                        && (!sdfObjectTag.getRefs().startsWith("customlist"))) {
                    validateReference(recordType, value,
                            tagValueInfo, sdfObjectTag, customizationProject);
                } else if ((sdfObjectTag.getRefs() != null) && sdfObjectTag.getRefs().startsWith("customlist")) {
                    // Verify that the list values are valid
                    CustomList customList = getSdfIndex().getCustomList(sdfObjectTag.getRefs());
                    // If the list is not in the index or has no values, bracketed items are
                    // accepted unchecked.
                    if ((customList != null) && (customList.getCustomListValues() != null)
                            && (customList.getCustomListValues().getValues() != null)) {

                        // Every bracket is removed, so "[val_1]" becomes "val_1" and "[]" becomes
                        // empty, which is reported as invalid.
                        String valueWithoutBrackets = value.replaceAll("\\[", "").replaceAll("\\]",
                                "");

                        // Membership depends on CustomListValue equality with an instance built
                        // from the bare value.
                        if (StringUtils.isEmpty(valueWithoutBrackets)
                                || (!customList.getCustomListValues().getValues()
                                        .contains(new CustomListValue(valueWithoutBrackets)))) {

                            getErrors()
                                    .add(new SdfObjectTagValueScriptIdReferenceInvalidError(
                                            tagValueInfo.getLineNo(),
                                            tagValueInfo.getTagName(),
                                            valueWithoutBrackets));
                        }
                    }
                }
            } else {
                // custom list values must be references
                if ((sdfObjectTag.getRefs() != null) && sdfObjectTag.getRefs().startsWith("customlist")) {
                    // Plain items given to a custom list are errors, because custom list values
                    // must be bracketed references.
                    getErrors()
                            .add(new SdfObjectTagValueInvalidError(
                                    tagValueInfo.getLineNo(),
                                    tagValueInfo.getTagName(),
                                    value));

                } else if (!isValidStaticValue(tagValueInfo.getTagNameTree(), value,
                        SdfCodeCompletion.ObjectType.RECORD_TYPE)) {
                    invalidValues.add(value);
                }
            }
        }

        // unsupported static values are reported as warnings
        if (invalidValues.size() > 0) {
            for (String invalidValue : invalidValues) {
                // The parent tag's name is part of the message, so list tags handled here are
                // expected to have a parent.
                BaseTagInfo parentTagInfo = tagValueInfo.getParentTagInfo();
                SdfObjectTagValueNotSupported err = new SdfObjectTagValueNotSupported(tagValueInfo.getLineNo(),
                        invalidValue, tagValueInfo.getTagName(),
                        parentTagInfo.getTagName());
                err.setWarning(true);
                getErrors().add(err);
            }
            return false;
        }

        return false;
    }

    /**
     * A value fails when it is missing from the static values, or when a LIST tag has refs but its
     * definition lists no static values. The saved CSV import field-mapping path is exempt. A
     * valid value goes on to the feature check.
     */
    private boolean validateStaticList(BaseTagInfo tagValueInfo,
            SdfObjectTag sdfObjectTag,
            SdfCodeCompletion.ObjectType objectType) throws Exception {

        if (!isValidStaticValue(
                tagValueInfo.getTagNameTree(),
                tagValueInfo.getTagValue(), objectType)

                || (Type.LIST.equals(sdfObjectTag.getType())
                        && !StringUtils.isEmpty(sdfObjectTag.getRefs()) && (sdfObjectTag
                            .getSdfObjectTagValues() == null))) {

            // skip csvImport savedCsvImport recordMappings recordMapping fieldMappings
            // fieldMapping field invalid static list value validation
            if (SdfCustomObjectUtil.isSavedCsvImportRecordMappingsRecordMappingFieldMappingsFieldMappingField(
                    tagValueInfo.getTagNameTree())) {
                return true;
            }

            getErrors().add(
                    new SdfObjectTagValueInvalidError(tagValueInfo.getLineNo(),
                            tagValueInfo.getTagName(), tagValueInfo.getTagValue()));

            return false;
        }

        return validateStaticListFeatures(tagValueInfo, sdfObjectTag, objectType);
    }

    /**
     * A static list id may hold several comma-separated ids. The features of the value in each
     * list are merged, keeping duplicates. The result is empty, never null, when the value or the
     * list id is null.
     */
    private List<String> getListValueFeatures(BaseTagInfo tagValueInfo) {

        List<String> listValueFeatures = new ArrayList<String>();
        if (tagValueInfo.getTagValue() != null) {

            String listValueType = tagValueInfo.getSdfBaseTag().getStaticListId();

            if (listValueType != null) {
                String[] multipleStaticListValues = listValueType.split(",");
                for (int i = 0; i < multipleStaticListValues.length; i++) {
                    SdfStaticList staticList = SdfCodeCompletion
                            .getStaticList(getEngineVersion(), multipleStaticListValues[i]);
                    if (staticList != null) {
                        List<String> valueFeatures = staticList.getListValueFeatures(tagValueInfo
                                .getTagValue());
                        if (valueFeatures != null) {
                            listValueFeatures.addAll(valueFeatures);
                        }
                    }
                }
                return listValueFeatures; }
        }
        return listValueFeatures;
    }

    /**
     * Required features missing from the manifest give error SDF0011 when the tag is mandatory by
     * definition or by satisfied conditions. Otherwise missing optional features give warning
     * SDF0012. It returns false only when there is no manifest, and true otherwise.
     */
    private boolean validateStaticListFeatures(BaseTagInfo tagValueInfo,
            SdfObjectTag sdfObjectTag,
            SdfCodeCompletion.ObjectType objectType) throws Exception {

        boolean noErrors = true;
        List<String> listValueFeatures = new ArrayList<String>();

        listValueFeatures = getListValueFeatures(tagValueInfo);

        if (listValueFeatures != null) {

            // Without a manifest, features cannot be compared, so the method returns false and
            // records nothing.
            if (getManifestModel() == null) {
                return false;
            }

            // Check required list value features
            List<String> missingListFeatures = getMissingFeatures(listValueFeatures, "true");
            if (missingListFeatures.size() > 0) {
                // Names are joined with ", " and the last two characters are cut before binding,
                // so [A, B] becomes "A, B".
                StringBuilder sb = new StringBuilder();
                for (String missingListFeature : missingListFeatures) {
                    sb.append(missingListFeature).append(", ");
                }

                SdfObjectError sdfObjectError = null;
                if (!tagValueInfo.getSdfBaseTag().isMandatory()) {
                    // check if the field is mandatory
                    boolean fieldIsMandatory = false;
                    // Mandatory conditions are read for the parent's children and keyed by each
                    // child's tag path.
                    Map<List<String>, List<SdfObjectTagCondition>> mandatoryConditionsMap = SdfCodeCompletion
                            .getChildTagsConditions(getWorkspaceFolder(), getEngineVersion(), tagValueInfo
                                    .getParentTagInfo()
                                    .getTagNameTree(), SdfCodeCompletion.ObjectType.RECORD_TYPE,
                                    ConditionType.MANDATORY);

                    for (List<String> mandatoryConditionKey : mandatoryConditionsMap.keySet()) {
                        // Only the entry keyed by this tag's own path decides whether it is
                        // conditionally mandatory.
                        if (mandatoryConditionKey.equals(tagValueInfo.getTagNameTree())) {
                            List<SdfObjectTagCondition> mandatoryConditions = mandatoryConditionsMap
                                    .get(mandatoryConditionKey);

                            int numberOfSatisFiedConditions = 0;
                            for (SdfObjectTagCondition mandatoryCondition : mandatoryConditions) {
                                boolean isMandatoryConditionSatisfied = SdfCustomObjectValidationUtil
                                        .isConditionSatisfied(
                                                getWorkspaceFolder(),
                                                getEngineVersion(),
                                                tagValueInfo.getParentTagInfo(),
                                                tagValueInfo.getParentTagInfo().getTagNameTree(),
                                                mandatoryCondition);

                                if (isMandatoryConditionSatisfied) {
                                    numberOfSatisFiedConditions++;
                                }
                            }

                            // All conditions must hold. An empty condition list counts as
                            // satisfied, since 0 equals 0.
                            fieldIsMandatory = (numberOfSatisFiedConditions == mandatoryConditions
                                    .size());
                        }
                    }

                    if (fieldIsMandatory) {

                        sdfObjectError = new SdfObjectError(
                                tagValueInfo.getLineNo(),
                                SdfObjectErrorCode.SDF0011,
                                Messages.bind(
                                        Messages.msg_missing_field_list_value_feature_error,
                                        new String[] {
                                                sb.substring(0, sb.length() - 2),
                                                tagValueInfo.getTagValue(),
                                                tagValueInfo.getTagName() }));
                        sdfObjectError.setWarning(false);
                    } else {
                        // check missing optional features
                        List<String> missingOptionalListFeatures = getMissingFeatures(
                                listValueFeatures, null);
                        // Optional features are those the manifest returns for the null filter.
                        // Only they can produce the warning, even though required features were
                        // found missing.
                        if (missingOptionalListFeatures.size() > 0) {
                            StringBuilder sb2 = new StringBuilder();
                            for (String missingOptionalListFeature : missingOptionalListFeatures) {
                                sb2.append(missingOptionalListFeature).append(", ");
                            }
                            sdfObjectError = new SdfObjectError(
                                    tagValueInfo.getLineNo(),
                                    SdfObjectErrorCode.SDF0012,
                                    Messages.bind(
                                            Messages.msg_missing_field_list_value_feature_warning,
                                            new String[] {
                                                    sb2.substring(0, sb2.length() - 2),
                                                    tagValueInfo.getTagValue(),
                                                    tagValueInfo.getTagName() }));
                            sdfObjectError.setWarning(true);
                        }
                    }
                } else {
                    // A tag that is mandatory by definition gets the error without any condition
                    // check.
                    sdfObjectError = new SdfObjectError(
                            tagValueInfo.getLineNo(),
                            SdfObjectErrorCode.SDF0011,
                            Messages.bind(
                                    Messages.msg_missing_field_list_value_feature_error,
                                    new String[] {
                                            sb.substring(0, sb.length() - 2),
                                            tagValueInfo.getTagValue(),
                                            tagValueInfo.getTagName() }));
                    sdfObjectError.setWarning(false);
                }

                if (sdfObjectError != null) {
                    getErrors().add(sdfObjectError);
                }
            }
        }
        return noErrors;
    }

    /**
     * A feature counts as missing only if it is a known value of the features static list and the
     * manifest list for req is null, empty or lacks it. For example, features [A, X], known values
     * [A] and manifest [B] give [A].
     */
    private List<String> getMissingFeatures(List<String> features, String req) throws IOException {

        List<String> missingFeatures = new ArrayList<String>();
        List<String> manifestFeatures = getManifestModel().getFeatures(req);
        List<String> featuresStaticList = getFeatuesStaticListValues();

        for (String feature : features) {
            if (featuresStaticList.contains(feature)
                    && ((manifestFeatures == null) || (manifestFeatures.size() == 0) || !manifestFeatures
                            .contains(feature))) {
                missingFeatures.add(feature);
            }
        }
        return missingFeatures;
    }

    /**
     * Known feature names come from the features static list for the current engine version.
     */
    private List<String> getFeatuesStaticListValues() {
        List<String> featuresStaticListValues = new ArrayList<String>();
        SdfStaticList featuresStaticList = SdfCodeCompletion.getStaticList(getEngineVersion(),
                "features");
        for (Value val : featuresStaticList.getValues()) {
            featuresStaticListValues.add(val.getValue());
        }
        return featuresStaticListValues;
    }

    /**
     * Returns true when the path has no static values or the value is empty. Otherwise the value
     * must equal one of the static values exactly, with matching case.
     */
    private boolean isValidStaticValue(List<String> tagNameTree, String value,
            SdfCodeCompletion.ObjectType objectType) throws Exception {

        // Skip if requested tag does not have static values
        if (
        SdfCodeCompletion.getSdfObjectTagValues(getWorkspaceFolder(),
                getEngineVersion(),
                tagNameTree,
                objectType) == null) {
            return true;
        }

        if (StringUtils.isEmpty(value)) {
            return true;
        }

        List<String> sdfObjectTagVals;
        // The values are copied into a new list before they are scanned.
        sdfObjectTagVals = new ArrayList<String>(SdfCodeCompletion
                .getSdfObjectTagValues(getWorkspaceFolder(), getEngineVersion(),
                        tagNameTree, objectType));

        // The loop does not break early. The outcome is the same as a contains test.
        boolean validValue = false;
        for (String sdfObjectTagVal : sdfObjectTagVals) {
            if (sdfObjectTagVal.equals(value)) {
                validValue = true;
            }
        }

        if (!validValue) {
            return false;
        }

        return true;
    }

    /**
     * Order: pass status_voided and status_undefined references, check the object format
     * (SDF0045), run the custom segment checks, then resolve the reference. Unresolved references
     * give MissingReferenceError in customization projects and a script-id error elsewhere.
     */
    protected boolean validateReference(String recordType, String value, BaseTagInfo tagInfo,
            SdfObjectTag sdfObjectTag, boolean customizationProject) throws Exception {

        String referenceValue = SuiteAppUtil.getReferenceValue(value);
        // do not perform additional validation for reference in place of scriptref .status_voided and .status_undefined
        if (referenceValue.endsWith(".status_voided") || referenceValue.endsWith(".status_undefined")) {
            return true;
        }

        if (!StringUtils.isEmpty(referenceValue)) {
            if (!SdfCustomObjectUtil.validCustomObjectReference(referenceValue)) {
                getErrors().add(
                        new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0045,
                                Messages.msg_invalid_custom_object_format));
                return false;
            }
        }

        // The result is ignored. Any custom segment problems are recorded as errors and do not
        // stop resolution.
        validateReferenceForCustomSegment(value, tagInfo, sdfObjectTag);

        if (!isValidReferenceValue(value, tagInfo, sdfObjectTag)) {
            if (customizationProject) {
                getErrors()
                        .add(new MissingReferenceError(tagInfo.getLineNo(), Messages.lbl_object
                                .toLowerCase(), tagInfo.getTagName()));
            } else {
                getErrors()
                        .add(new SdfObjectTagValueScriptIdReferenceInvalidError(tagInfo
                                .getLineNo(), tagInfo.getTagName(), value));
            }

            return false;
        }

        // The whole error list is tested, so an error left by any earlier tag also makes this
        // return false.
        return (getErrors().size() < 1);
    }

    /**
     * Without a tag definition, the custom segment checks rely only on the reference and the tag
     * info.
     */
    protected boolean validateReferenceForCustomSegment(String referenceValue, BaseTagInfo tagInfo) {
        return validateReferenceForCustomSegment(referenceValue, tagInfo, null);
    }

    /**
     * Returns true only for objects whose root is skipped, and false after running the checks, so
     * callers must read the error list. The reference is parsed into qualifiers such as scriptid
     * and type, and a parse error is recorded.
     */
    protected boolean validateReferenceForCustomSegment(String referenceValue, BaseTagInfo tagInfo,
            SdfObjectTag sdfObjectTag) {

        if (skipCustomSegmentReferenceValidation(tagInfo)) {
            return true;
        }

        Map<String, String> qualifierMap;
        try {
            qualifierMap = SdfCustomObjectUtil.getReferenceQualifierMap(SuiteAppUtil
                    .getScriptIdWithoutBrackets(referenceValue));
        } catch (ErrorException e) {
            getErrors().add(e.getError(tagInfo.getLineNo()));
            return false;
        }

        String scriptId = null;
        if (qualifierMap.containsKey("scriptid")) {
            scriptId = qualifierMap.get("scriptid");
        }

        String type = null;
        if (qualifierMap.containsKey("type")) {
            type = qualifierMap.get("type");
        }

        if (scriptId != null) {
            // handle case custom segment
            // missing type qualifier
            if (SuiteAppUtil.isCustomSegmentScriptId(scriptId)) {
                // A custom segment reference without a type qualifier gets SDF0064, except in tags
                // named customsegment or filteredby.
                if ((type == null || "".equals(type))) {
                    if (!"customsegment".equals(tagInfo.getTagName())) {
                        if (!"filteredby".equals(tagInfo.getTagName())) {
                            getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0064,
                                    Messages.bind(Messages.msg_custom_segment_reference_must_include_type_qualifier,
                                            new String[] { scriptId, tagInfo.getTagName() })));
                        }
                    }
                }
            }

            // handle case custom field
            // invalid type qualifier and missing parent custom record object
            if (type != null) {
                // A type qualifier on a reference that is neither a segment id nor
                // parent-qualified gets SDF0068, passed with a true flag.
                if (!scriptId.startsWith("cseg") && !scriptId.contains(".cseg")) {
                    // not custom segment reference
                    // type qualifier not supported
                    getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0068,
                            Messages.bind(Messages.msg_custom_segment_type_qualifier_not_supported,
                                    new String[] { scriptId }), true));
                }

                // add warning for checking custom segment applied to custom record
                if (SuiteAppUtil.isCustomField(type)) {
                    // For the customrecordcustomfield type, "customrecord_r.cseg_s" is split into
                    // "cseg_s" and "customrecord_r". SDF0071 is raised only if that segment's
                    // object is found and is not applied to that record.
                    if ("customrecordcustomfield".equals(type)) {
                        if (scriptId.contains(".cseg")) {
                            String csegScriptId = scriptId.substring(scriptId.indexOf(".cseg") + 1);
                            String customRecordScriptId = scriptId.substring(0, scriptId.indexOf(".cseg"));

                            BaseTagInfo csegTagInfo = SuiteAppUtil.getObjectTagInfo(csegScriptId,
                                    getSdfIndex(),
                                    getWorkspaceFolder(),
                                    getParentProject().getAbsolutePath(),
                                    getEngineVersion(),
                                    "customsegment");

                            if ((csegTagInfo != null) && (!SuiteAppUtil
                                    .isCsegAppliedOnScriptId(csegTagInfo, customRecordScriptId))) {
                                getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0071,
                                        Messages
                                                .bind(Messages
                                                        .msg_custom_segment_reference_cseg_not_applied_to_custom_record,
                                                        new String[] { scriptId, customRecordScriptId }), false));
                            }
                        }
                        // A bare segment id with this type names no parent custom record, so it
                        // always gets SDF0072.
                        if (scriptId.startsWith("cseg")) {
                            String csegScriptId = scriptId;

                            getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0072,
                                    Messages.bind(Messages.msg_custom_segment_reference_parent_custom_record_missing,
                                            new String[] { csegScriptId }), false));
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Custom segment checks are skipped for objects whose root tag is role.
     */
    private boolean skipCustomSegmentReferenceValidation(BaseTagInfo tagInfo) {
        List<String> skippedObjectTypes = new ArrayList<String>();
        skippedObjectTypes.add("role");

        String rootTagName = SuiteAppUtil.getRootTagInfo(tagInfo).getTagName();

        return skippedObjectTypes.contains(rootTagName);
    }

    /**
     * Null becomes an empty string and passes. Values without brackets also pass. Bracketed values
     * are stripped and must resolve through isValidScriptIdReference.
     */
    protected boolean isValidReferenceValue(String value, BaseTagInfo tagInfo,
            SdfObjectTag sdfObjectTag) {
        String tagVal = StringUtils.defaultIfEmpty(value, "");

        if (tagVal.startsWith("[") && tagVal.endsWith("]")) {
            String tagValWithoutBrackets = tagVal.substring(1, tagVal.length() - 1);

            if (!isValidScriptIdReference(tagValWithoutBrackets, tagInfo, sdfObjectTag)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null value passes. Extensions are only checked when wildcards are disallowed, and a null
     * extension array disables that check. The value must then pass the format and existence
     * checks and must not lie under an attributes folder. The result is true only when every step
     * passes.
     */
    protected boolean validateFileReference(int lineNo, String tagValue, String tagName,
            boolean allowWildcards,
            boolean customizationProject, String... validFileExtensions)
            throws ParserConfigurationException,
            SAXException, IOException {

        if (tagValue == null) {
            return true;
        }

        if (!allowWildcards) {
            // A failed extension check returns right away, so the format and existence checks
            // never run for that value.
            if ((validFileExtensions != null) && !SuiteAppUtil.validFileExtension(validFileExtensions, tagValue)) {
                getErrors().add(
                        new SdfObjectTagValueFileReferenceInvalidFileTypeError(lineNo,
                                tagName, tagValue,
                                validFileExtensions));
                return false;
            }
        }

        // file name reference is in the format
        if (validateFileReferenceFormat(lineNo, tagValue, tagName, allowWildcards)) {
            // file reference exists
            if (
            validateFileReferenceExists(lineNo, tagValue, tagName)) {

                // add error if reference is under attributes folder
                if (SuiteAppUtil.resourceIsUnderAttributesFolder(tagValue)) {
                    // Existing files under an attributes folder still fail, because they cannot be
                    // referenced.
                    getErrors().add(
                            new CannotReferenceFilesUnderAttributesFolder(lineNo));

                    return false;
                }

                return true;
            }

        }

        return false;
    }

    /**
     * Returns the severity setting used for reports of the account-specific marker.
     */
    protected String getAccountSpecificValuesSeverity() {
        return accountSpecificValuesSeverity;
    }

    /**
     * Changing the severity affects only marker reports added afterwards. Reports already in the
     * error list keep their warning flag.
     */
    protected void setAccountSpecificValuesSeverity(String accountSpecificValuesSeverity) {
        this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
    }
}

/*
 * Checks the tag values of one SDF object XML file against the tag definitions that
 * SdfCodeCompletion holds for the engine version, and adds each problem to the error list
 * inherited from BaseSdfObjectValidator. validate() runs the base checks, then walks the parsed
 * tag tree depth first, children before their parent. It looks up each tag by its path of tag
 * names, falling back to an indexed custom field. Each tag found is sent by its type to a checker
 * for booleans, numbers, dates, times, colours, strings, static lists, file and folder references
 * or script id references. Reference and list-feature checks read the project's SDF index and
 * manifest, so both must be loadable for those checks to reach a verdict.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverity;
import com.talbemex.ide.core.sdf.codeCompletion.ConditionType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagCondition;
import com.talbemex.ide.core.sdf.codeCompletion.SdfStaticList;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.metadata.Value;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectValidationUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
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
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.SuiteCloudConstants;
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

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.SAXException;

public class SdfObjectTagValueValidator extends BaseSdfObjectValidator {
	/**
	 * Matched as a substring anywhere in the value, so any value carrying this marker skips type
	 * checking and gets only the account-specific error or warning.
	 */
	private static final String ACCOUNT_SPECIFIC_VALUE = "[ACCOUNT_SPECIFIC_VALUE]"; //$NON-NLS-1$
	/**
	 * Matched only as the whole value; a tag holding exactly this text is accepted without any
	 * type check.
	 */
	private static final String NOT_YET_SUPPORTED = "[NOT_YET_SUPPORTED]"; //$NON-NLS-1$
	/**
	 * The single extension allowed for FILE_REFERENCE_NO_WILDCARD tags.
	 */
	private static final String FILE_EXTENSION_JS = ".js"; //$NON-NLS-1$

	/**
	 * Severity name for account-specific values. When it is null or empty,
	 * setWarningIsAccountSpecificValue falls back to the ERROR severity string. It is read each
	 * time such a value is met, so a change through the setter affects later tags.
	 */
	protected String accountSpecificValuesSeverity;

	/**
	 * Builds a validator whose base class is given only the object file; the severity string is
	 * stored as passed, null included.
	 */
	public SdfObjectTagValueValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile,
			String accountSpecificValuesSeverity) {
		super(parentProject, workspaceFolder, engineVersion, objectFile);
		this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
	}

	/**
	 * Same as the other constructor, but hands an already built SdfObjectParser to the base class.
	 */
	public SdfObjectTagValueValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser, String accountSpecificValuesSeverity) {
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
		this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
	}

	@Override
	public boolean validate() throws Exception {

		// The base checks must pass first; when they fail, no tag value is inspected.
		if (!super.validate()) {
			return false;
		}

		// Saved search objects and entryForm roots get no tag value checks here and always return
		// true from this method.
		if (!SuiteCloudUtil.isSavedSearchObject(getObjectParser().getRootTag())
				&& !"entryForm".equals(getObjectParser().getRootTag())) { //$NON-NLS-1$
			// The name path starts with the root tag alone. The recursive validate extends a copy
			// of it for each level, so the root's path is never changed.
			List<String> tagNameTree = new ArrayList<>();
			tagNameTree.add(getObjectParser().getRootTag());
			ProjectService projectService = new ProjectService(new ManifestService());
			// Computed once from the parent project and passed down the recursion, so every tag in
			// the file sees the same value.
			boolean customizationProject = projectService.isCustomizationProject(getParentProject());
			BaseTagInfo tagInfo = getObjectParser().getTagInfo();
			validate(getObjectParser().getRootTag(), tagInfo, tagNameTree, customizationProject,
					ObjectType.RECORD_TYPE);
			// The count includes entries flagged as warnings, such as account-specific warnings or
			// unsupported multi-select values, so any of them also makes this return false.
			return getErrors().size() <= 0;

		} else {
			return true;
		}
	}

	/**
	 * Post-order walk: all children are validated, each with its own copied name path, before the
	 * tag itself. For example, a root "customrecordtype" with a child "recordname" is checked at
	 * path [customrecordtype, recordname] first and at [customrecordtype] last.
	 */
	public void validate(String recordType, BaseTagInfo tagInfo, List<String> tagNameTree,
			boolean customizationProject, ObjectType objectType) throws Exception {

		for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			// A fresh copy per child keeps sibling paths independent; appending to the shared list
			// would leak one child's name into the next sibling's path.
			List<String> childTagNameTree = new ArrayList<>(tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validate(recordType, childTagInfo, childTagNameTree, customizationProject, objectType);
		}

		// Looks up the static definition for this exact path; when there is none, the last name in
		// the path is tried as an indexed custom field, and a tag matching neither is skipped
		// silently.
		SdfObjectTag sdfObjectTag = SdfCodeCompletion.getSdfObjectTag(getEngineVersion(), tagNameTree, objectType);
		if (sdfObjectTag == null) {
			sdfObjectTag = createSdfCustomObjectTag(tagNameTree);
		}
		if (sdfObjectTag != null) {
			validateSdfObject(recordType, tagInfo, customizationProject, objectType, sdfObjectTag);
		}

	}

	private void validateSdfObject(String recordType, BaseTagInfo tagInfo, boolean customizationProject,
			ObjectType objectType, SdfObjectTag sdfObjectTag) throws Exception {
		// Runs before the value checks so that the scriptid attribute is checked even when the
		// value carries a marker that ends the method early.
		validateScriptIdAttribute(tagInfo);

		String tagValue = tagInfo.getTagValue();
		if (tagValue != null && tagValue.contains(ACCOUNT_SPECIFIC_VALUE)) {
			setWarningIsAccountSpecificValue(tagInfo);
			return;
		}

		// Types that none of the branches below names receive no value check at all.
		if (NOT_YET_SUPPORTED.equals(tagValue)) {
			return;
		}

		if (Type.BOOLEAN.equals(sdfObjectTag.getType())) {
			validateBoolean(tagInfo);
		} else if (Type.FILE_REFERENCE.equals(sdfObjectTag.getType())
				|| Type.FOLDER_REFERENCE.equals(sdfObjectTag.getType())) {
			validateFileOrFolder(tagInfo, customizationProject, sdfObjectTag);
		} else if (Type.PATH_MODE.equals(sdfObjectTag.getType())) {
			validateBuildObjectPathModeDelete(tagInfo, sdfObjectTag);
		} else if (Type.LIST.equals(sdfObjectTag.getType())) {
			validateList(recordType, tagInfo, sdfObjectTag, customizationProject, objectType);
		} else if (Type.FILE_REFERENCE_ALLOW_WILDCARD.equals(sdfObjectTag.getType())) {
			// The value is passed with its brackets and with no extension list, so only the
			// format, existence and attributes-folder checks in validateFileReference apply.
			validateFileReference(tagInfo.getLineNo(), tagValue, sdfObjectTag.getName(), true, customizationProject,
					(String[]) null);
		} else if (Type.FILE_REFERENCE_NO_WILDCARD.equals(sdfObjectTag.getType())) {
			// Wildcards are refused here and the file must end in ".js", for example
			// "[/SuiteScripts/a.ts]" gives an invalid file type error.
			validateFileReference(tagInfo.getLineNo(), tagValue, sdfObjectTag.getName(), false, customizationProject,
					FILE_EXTENSION_JS);
		} else if (Type.DATE.equals(sdfObjectTag.getType())) {
			validateDate(tagInfo);
		} else if (Type.TIME.equals(sdfObjectTag.getType())) {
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

	/**
	 * The entry is always added to the error list; only its warning flag depends on the configured
	 * severity.
	 */
	private void setWarningIsAccountSpecificValue(BaseTagInfo tagInfo) {
		SdfObjectTagValueAccountSpecificValueError accountSpecificValueError = new SdfObjectTagValueAccountSpecificValueError(
				tagInfo.getLineNo());
		String accountSpecificValues = AccountSpecificValuesSeverity.ERROR.getSeverityString();

		// Only a non-empty configured value replaces the ERROR default.
		if (accountSpecificValuesSeverity != null && !accountSpecificValuesSeverity.equals("")) { //$NON-NLS-1$
			accountSpecificValues = accountSpecificValuesSeverity;
		}

		// A warning results only when the severity string equals WARNING's string exactly; any
		// other text, including unknown names, keeps it an error.
		accountSpecificValueError
				.setWarning(AccountSpecificValuesSeverity.WARNING.getSeverityString().equals(accountSpecificValues));
		getErrors().add(accountSpecificValueError);
	}

	/**
	 * Reports SDF0063 when a tag other than the file's root carries a scriptid starting with
	 * "_cseg"; the root tag itself is exempt from this rule.
	 */
	private void validateScriptIdAttribute(BaseTagInfo tagInfo) {
		String scriptIdAttribute = tagInfo.getAttributeValue("scriptid");//$NON-NLS-1$
		if ((scriptIdAttribute != null) && scriptIdAttribute.startsWith("_cseg") //$NON-NLS-1$
				&& !SuiteCloudUtil.getRootTagInfo(tagInfo).equals(tagInfo)) {
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0063,
					Messages.msg_custom_segment_field_script_id_starts_with_cseg));
		}
	}

	/**
	 * Only bracketed values count as references; a non-empty unbracketed value gets a
	 * must-be-reference error, and a null or empty value passes without a message.
	 */
	private void validateFileOrFolder(BaseTagInfo tagInfo, boolean customizationProject, SdfObjectTag sdfObjectTag)
			throws ParserConfigurationException, SAXException, IOException {
		if (tagInfo.getTagValue() != null && tagInfo.getTagValue().startsWith("[") && tagInfo.getTagValue().endsWith("]")) { //$NON-NLS-1$//$NON-NLS-2$
			if (Type.FILE_REFERENCE.equals(sdfObjectTag.getType())) {
				// Strips the outer brackets, so "[/SuiteScripts/a.js]" becomes
				// "/SuiteScripts/a.js" before the extension and existence checks.
				String value = tagInfo.getTagValue().substring(1, tagInfo.getTagValue().length() - 1);
				// Null means no extension restriction, because validateFileReference checks
				// extensions only when the list is non-null.
				String[] allowedFileExtensions = null;
				if (sdfObjectTag.getAllowedFileExtensions() != null) {
					// The tag definition lists extensions comma-separated, such as "js,json",
					// which becomes two entries.
					allowedFileExtensions = sdfObjectTag.getAllowedFileExtensions().split(","); //$NON-NLS-1$
				}
				validateFileReference(tagInfo.getLineNo(), value, sdfObjectTag.getName(), false, customizationProject,
						allowedFileExtensions);
			} else {
				// Folder references keep their brackets here; the folder helpers strip them
				// themselves.
				validateFolderReference(tagInfo);
			}
		} else if (!StringUtils.isEmpty(tagInfo.getTagValue())) {
			getErrors().add(new SdfObjectTagValueMustBeReferenceError(tagInfo.getLineNo(), sdfObjectTag.getName(),
					tagInfo.getTagValue()));
		}
	}

	/**
	 * Accepts only "T", "F", or an empty or null value; anything else, such as "true", is reported
	 * as invalid.
	 */
	private void validateBoolean(BaseTagInfo tagInfo) {
		if (!StringUtils.isEmpty(tagInfo.getTagValue()) && !"T".equals(tagInfo.getTagValue()) && //$NON-NLS-1$
				!"F".equals(tagInfo.getTagValue())) { //$NON-NLS-1$
			getErrors().add(
					new SdfObjectTagValueInvalidError(tagInfo.getLineNo(), tagInfo.getTagName(), tagInfo.getTagValue()));
		}
	}

	/**
	 * Builds a tag definition on the fly when the last name in the path is a custom field in the
	 * SDF index; returns null when it is not indexed, which makes the caller skip the tag.
	 */
	private SdfObjectTag createSdfCustomObjectTag(List<String> tagNameTree) {
		SdfObjectTag sdfObjectTag = null;
		String tagName = tagNameTree.get(tagNameTree.size() - 1);
		CustomField customField = getSdfIndex().getCustomField(tagName);
		if (customField != null) {
			sdfObjectTag = new SdfObjectTag(tagName);
			// Maps the field type to a value type: CHECKBOX to BOOLEAN, SELECT and MULTISELECT to
			// LIST referencing the field's select record type (MULTISELECT also marked multiple),
			// TIMEOFDAY, DATETIMETZ, DATE, INTEGER and FLOAT to their types, and any other field
			// type to STRING.
			if ("CHECKBOX".equals(customField.getFieldType())) { //$NON-NLS-1$
				sdfObjectTag.setType(Type.BOOLEAN);
			} else if ("SELECT".equals(customField.getFieldType())) { //$NON-NLS-1$
				sdfObjectTag.setType(Type.LIST);
				sdfObjectTag.setRefs(customField.getSelectRecordType());
			} else if ("MULTISELECT".equals(customField.getFieldType())) { //$NON-NLS-1$
				sdfObjectTag.setType(Type.LIST);
				sdfObjectTag.setMultiple(true);
				sdfObjectTag.setRefs(customField.getSelectRecordType());
			} else if ("TIMEOFDAY".equals(customField.getFieldType())) { //$NON-NLS-1$
				sdfObjectTag.setType(Type.TIMEOFDAY);
			} else if ("DATETIMETZ".equals(customField.getFieldType())) { //$NON-NLS-1$
				sdfObjectTag.setType(Type.DATE_TIME);
			} else if ("DATE".equals(customField.getFieldType())) { //$NON-NLS-1$
				sdfObjectTag.setType(Type.DATE);
			} else if ("INTEGER".equals(customField.getFieldType())) { //$NON-NLS-1$
				sdfObjectTag.setType(Type.INTEGER);
			} else if ("FLOAT".equals(customField.getFieldType())) { //$NON-NLS-1$
				sdfObjectTag.setType(Type.FLOAT);
			} else {
				sdfObjectTag.setType(Type.STRING);
			}
		}
		return sdfObjectTag;
	}

	/**
	 * A null value passes; otherwise the format check runs and then the existence check.
	 */
	private boolean validateFolderReference(BaseTagInfo tagInfo) {

		if (tagInfo.getTagValue() == null) {
			return true;
		}

		// The format check returns true on every path, so the existence check always runs as well,
		// even after format errors were added.
		return validateFolderReferenceFormat(tagInfo) && validateFolderReferenceExists(tagInfo);
	}

	/**
	 * Adds SDF0085 when the bracket-free path is not found as a folder under the parent project;
	 * the result is true on every path.
	 */
	private boolean validateFolderReferenceExists(BaseTagInfo tagInfo) {
		String tagValue = SuiteCloudUtil.getReferenceWithoutBrackets(tagInfo.getTagValue());
		if (!SuiteCloudUtil.folderReferenceExists(getParentProject(), tagValue)) {
			String errorMessage = Messages.bind(Messages.msg_missing_folder_reference, new String[] { tagValue });
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0085, errorMessage, false));
		}

		return true;
	}

	/**
	 * Can add several errors for one value: a slash rule, a character rule and an
	 * attributes-folder rule are each checked independently.
	 */
	private boolean validateFolderReferenceFormat(BaseTagInfo tagInfo) {
		String reference = SuiteCloudUtil.getReferenceWithoutBrackets(tagInfo.getTagValue());
		// check if folder reference starts and ends with /
		if (!reference.startsWith("/") || !reference.endsWith("/")) { //$NON-NLS-1$ //$NON-NLS-2$
			String errorMessage = Messages.bind(Messages.msg_folder_reference_start_end_not_slash,
					new String[] { reference });
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0086, errorMessage, false));
		}

		// check if reference has any invalid character
		if (reference.matches(".*[?*<>|'\\\\].*")) { //$NON-NLS-1$
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0088,
					Messages.msg_folder_reference_invalid_characters, false));
		}

		// A path ending in ".attributes/" is the attributes folder itself (SDF0087); any other
		// path containing ".attributes" lies inside one (SDF0089). The else keeps one path from
		// getting both.
		if (reference.endsWith(".attributes/")) { //$NON-NLS-1$
			String errorMessage = Messages.bind(Messages.msg_folder_reference_attributes, new String[] { reference });
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0087, errorMessage, false));
		} else if (reference.contains(".attributes")) { //$NON-NLS-1$
			String errorMessage = Messages.bind(Messages.msg_folder_reference_inside_attributes_folder,
					new String[] { reference });
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0089, errorMessage, false));
		}
		return true;
	}

	/**
	 * Only the maximum length from the tag's definition is checked; a tag with no definition or no
	 * maximum passes unchecked.
	 */
	private void validateString(BaseTagInfo tagInfo) {
		SdfBaseTag sdfObjectTag = tagInfo.getSdfBaseTag();
		if (sdfObjectTag != null && sdfObjectTag.getMaxLength() != null
				&& StringUtil.stringExceedMaxLength(tagInfo.getTagValue(), sdfObjectTag.getMaxLength())) {
			String[] args = { tagInfo.getTagName(), Integer.toString(sdfObjectTag.getMaxLength()) };
			String errorMessage = Messages.bind(Messages.msg_max_length_exceeded, args);
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0019, errorMessage));
		}
	}

	/**
	 * Accepts exactly six hex digits with an optional leading '#', for example "#FF00aa" or
	 * "ff00aa"; "FFF" or "#FF00AA0" give SDF0009. An empty value is allowed.
	 */
	private void validateRgb(BaseTagInfo tagInfo) {
		if (StringUtils.isEmpty(tagInfo.getTagValue())) {
			return;
		}
		if (!tagInfo.getTagValue().matches("^#[0-9a-fA-F]{6}$") //$NON-NLS-1$
				&& !tagInfo.getTagValue().matches("^[0-9a-fA-F]{6}$")) { //$NON-NLS-1$
			String errorMessage = Messages.bind(Messages.msg_field_must_be_set_to_a_valid_rgb,
					new String[] { tagInfo.getTagName() });
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0009, errorMessage));
		}
	}

	/**
	 * Empty values pass. Unparsable text gives SDF0001, and the checks stop there.
	 */
	private void validateInteger(BaseTagInfo tagInfo) {
		if (StringUtils.isEmpty(tagInfo.getTagValue())) {
			return;
		}
		int tagValue;
		try {
			// Integer.parseInt accepts a leading sign but not spaces or decimals, so " 5" and
			// "5.0" both give SDF0001.
			tagValue = Integer.parseInt(tagInfo.getTagValue());
		} catch (NumberFormatException nfe) {
			String errorMessage = Messages.bind(Messages.msg_field_must_be_set_to_a_valid_integer,
					new String[] { tagInfo.getTagName() });
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0001, errorMessage));
			return;
		}

		SdfBaseTag sdfTag = tagInfo.getSdfBaseTag();
		Integer maxValue = sdfTag.getMaximumValue();
		Integer minValue = sdfTag.getMininmumValue();

		// With both bounds present, a single SDF0002 naming the range replaces the separate bound
		// messages. For example min 1, max 10 and value 12 gives SDF0002 only, while max 10 alone
		// with value 12 gives SDF0004.
		if (maxValue != null && minValue != null && (tagValue < minValue || tagValue > maxValue)) {
			String[] args = { tagInfo.getTagName(), Integer.toString(minValue), Integer.toString(maxValue) };
			String errorMessage = Messages.bind(Messages.msg_field_must_be_set_to_a_valid_integer_between, args);
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0002, errorMessage));
			return;
		}

		if (maxValue != null && tagValue > maxValue) {
			String[] args = { tagInfo.getTagName(), Integer.toString(maxValue) };
			String errorMessage = Messages
					.bind(Messages.msg_field_must_be_set_to_a_valid_integer_less_than_or_equal_to, args);
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0004, errorMessage));
		}

		if (minValue != null && tagValue < minValue) {
			String[] args = { tagInfo.getTagName(), Integer.toString(minValue) };
			String errorMessage = Messages
					.bind(Messages.msg_field_must_be_set_to_a_valid_integer_greater_than_or_equal_to, args);
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0003, errorMessage));
		}
	}

	/**
	 * Mirrors validateInteger with float parsing and codes SDF0005 to SDF0008; the float is
	 * compared with integer bounds, so min 0, max 1 and value 1.5 gives SDF0006.
	 */
	private void validateFloat(BaseTagInfo tagInfo) {
		if (StringUtils.isEmpty(tagInfo.getTagValue())) {
			return;
		}
		float tagValue = 0;
		try {
			tagValue = Float.parseFloat(tagInfo.getTagValue());
		} catch (NumberFormatException nfe) {
			String errorMessage = Messages.bind(Messages.msg_field_must_be_set_to_a_valid_float,
					new String[] { tagInfo.getTagName() });
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0005, errorMessage));
			return;
		}

		SdfBaseTag sdfTag = tagInfo.getSdfBaseTag();
		Integer maxValue = sdfTag.getMaximumValue();
		Integer minValue = sdfTag.getMininmumValue();

		if (maxValue != null && minValue != null && (tagValue < minValue || tagValue > maxValue)) {
			String[] args = { tagInfo.getTagName(), Integer.toString(minValue), Integer.toString(maxValue) };
			String errorMessage = Messages.bind(Messages.msg_field_must_be_set_to_a_valid_float_between, args);
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0006, errorMessage));
			return;
		}

		if (maxValue != null && tagValue > maxValue) {
			String[] args = { tagInfo.getTagName(), Integer.toString(maxValue) };
			String errorMessage = Messages.bind(Messages.msg_field_must_be_set_to_a_valid_float_less_than_or_equal_to,
					args);
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0008, errorMessage));
		}

		if (minValue != null && tagValue < minValue) {
			String[] args = { tagInfo.getTagName(), Integer.toString(minValue) };
			String errorMessage = Messages
					.bind(Messages.msg_field_must_be_set_to_a_valid_float_greater_than_or_equal_to, args);
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0007, errorMessage));
		}
	}

	/**
	 * Judges a bracket-free script id reference against the indexed script ids, the manifest
	 * dependencies and finally the custom list values. It returns false whenever the allowed
	 * reference types or the index's script id list are missing, and also when the reference
	 * cannot be parsed, after recording that parse error.
	 */
	protected boolean isValidScriptIdReference(String value, BaseTagInfo tagInfo, String sdfObjectTagRefs) {
		if (sdfObjectTagRefs != null && getSdfIndex() != null && getSdfIndex().getScriptIds() != null
				&& getSdfIndex().getScriptIds().getScriptIds() != null) {
			boolean validScriptIdRef = false;
			ObjectReference objectReference;
			try {
				objectReference = SdfCustomObjectUtil.getObjectReference(value);
			} catch (ErrorException e) {
				getErrors().add(e.getError(tagInfo.getLineNo()));
				return false;
			}
			List<ScriptId> indexedScriptIds = getSdfIndex().getScriptIds().getScriptIds();
			String projectApplicationId = null;
			// If the manifest cannot be read, the application id stays null, so only references
			// without an application id can match an indexed script id.
			try {
				projectApplicationId = getManifestModel().getFullAppId();
			} catch (Exception e) {
				Log.debug(e);
			}

			// The tag's allowed record types arrive comma-separated, such as
			// "customrecordtype,customlist".
			Set<String> allowedRecTypeRefsList = new HashSet<>();
			Collections.addAll(allowedRecTypeRefsList, sdfObjectTagRefs.split(",")); //$NON-NLS-1$

			for (ScriptId indexedScriptId : indexedScriptIds) {
				// Backslashes become forward slashes so the object file's relative path can be
				// compared with the indexed containing-file paths on any platform.
				String fileRelativePath = FileUtil.getRelativePath(getParentProject(), getObjectFile())
						.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$

				// Check if the reference and its source are within parent only
				if (SuiteCloudUtil.referenceShouldBeWithinParentOnly(indexedScriptId.getRecordType())
						&& !fileRelativePath.equals(indexedScriptId.getContainingFileRelativePath())
						&& !"entryForm".equals(tagInfo.getTagNameTree().get(0)) //$NON-NLS-1$
						&& !SuiteCloudUtil.isCustomRecordCustomFieldParentSubtab(tagInfo.getTagNameTree())) {
					// Script ids of record types limited to their own parent file are ignored when
					// defined in another file, except for entryForm roots and custom record custom
					// field parent subtabs.
					continue;
				}
				String[] paths = indexedScriptId.getContainingFileRelativePath().split("/"); //$NON-NLS-1$
				// The last path segment, for example "customlist_colors.xml", is used below to
				// match custom list option instances.
				String filename = paths[paths.length - 1];
				// A reference with an application id counts only when that id equals this
				// project's full application id.
				if (objectReference != null && (objectReference.getAppId() == null || (projectApplicationId != null
						&& projectApplicationId.equals(objectReference.getAppId())))) {
					// if the script id contains cseg prefix remove it
					String scriptIdToCheck = objectReference.getScriptId();
					if (scriptIdToCheck.contains(".cseg")) { //$NON-NLS-1$
						// Keeps the text from "cseg" on, for example "customrecord_a.cseg_b"
						// becomes "cseg_b", so a segment reached through its custom record matches
						// the segment's own script id.
						scriptIdToCheck = scriptIdToCheck.substring(scriptIdToCheck.indexOf(".cseg") + 1); //$NON-NLS-1$
					}

					// check for allowed ref types
					if (allowedRecTypeRefsList.contains(indexedScriptId.getRecordType())
							|| "*".equals(sdfObjectTagRefs) //$NON-NLS-1$
							|| "customsegment".equals(indexedScriptId.getRecordType())) { //$NON-NLS-1$
						if (scriptIdToCheck.equals(indexedScriptId.getScriptId())) {
							validScriptIdRef = true;
							continue;
						}
					}

					// references to all custom fields
					if (allowedRecTypeRefsList.size() == 1 && allowedRecTypeRefsList.contains("customfield")) { //$NON-NLS-1$
						if (Arrays.binarySearch(SuiteCloudConstants.FIELD_REF_ALL_CUSTOM_FIELDS,
								indexedScriptId.getRecordType()) >= 0) {
							if (objectReference.getScriptId().equals(indexedScriptId.getScriptId())) {
								validScriptIdRef = true;
								continue;
							}
						}
					}

					// checking for custom options
					if (allowedRecTypeRefsList.size() == 1 && filename.startsWith(sdfObjectTagRefs)
							&& "customrecordtype.instances.instance".equals(indexedScriptId.getRecordType())) { //$NON-NLS-1$
						if (objectReference.getScriptId().equals(indexedScriptId.getScriptId())) {
							validScriptIdRef = true;
						}
					}
				}
			}
			// A reference declared as a manifest dependency is valid even when nothing in the
			// index matched.
			if (objectReferenceIsInManifestDependencies(objectReference)) {
				validScriptIdRef = true;
			}
			if (!validScriptIdRef) {
				// Last fallback: the whole bracket-free value looked up as a value of the custom
				// list named by the allowed types.
				CustomListValue customListValue = getSdfIndex().getCustomListValue(sdfObjectTagRefs, value);
				return customListValue != null;
			}
			return true;
		}
		return false;
	}

	/**
	 * A reference naming "bundleid" more than once gets SDF0107 and fails; any other bundle
	 * reference is accepted without looking it up.
	 */
	private boolean isValidReferenceBundleObject(String value, BaseTagInfo tagInfo) {
		if (StringUtil.getNumberOfMatches(value, "bundleid") > 1) { //$NON-NLS-1$
			String[] args = { tagInfo.getTagName() };
			String errorMessage = Messages.bind(Messages.msg_sdf_object_tag_attribute_duplicated, args);
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0107, errorMessage));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True for a customization project when the reference has no application id and the manifest
	 * lists its script id as an object dependency, or for any project when it has an application
	 * id that the manifest lists as an application dependency. Any exception, such as an
	 * unreadable manifest, gives false.
	 */
	protected boolean objectReferenceIsInManifestDependencies(ObjectReference objectReference) {
		if (objectReference == null) {
			return false;
		}
		try {

			ManifestModel manifestModel = getManifestModel();

			ObjectReference objectRefToUse = getObjectReferenceToUse(objectReference);

			ProjectService projectService = new ProjectService(new ManifestService());

			return (projectService.isCustomizationProject(getParentProject()) && objectRefToUse.getAppId() == null
					&& manifestModel.objectReferenceDependencyExists(objectRefToUse.getScriptId()))
					|| (objectRefToUse.getAppId() != null && manifestModel.applicationDependencyExists(objectRefToUse));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the given reference unchanged unless its script id contains ".cseg"; then it returns
	 * a new reference with the same application and bundle ids and the script id cut to start at
	 * "cseg".
	 */
	private ObjectReference getObjectReferenceToUse(ObjectReference objectReference) {
		ObjectReference retObjectReference = objectReference;
		if (objectReference.getScriptId() != null && objectReference.getScriptId().contains(".cseg")) { //$NON-NLS-1$
			String scriptIdToUse = objectReference.getScriptId()
					.substring(objectReference.getScriptId().indexOf(".cseg") + 1); //$NON-NLS-1$
			retObjectReference = new ObjectReference(objectReference.getAppId(), scriptIdToUse,
					objectReference.getBundleId());
		}
		return retObjectReference;
	}

	/**
	 * Only null skips the check; an empty string fails to parse and is reported as an invalid
	 * date.
	 */
	private void validateDate(BaseTagInfo tagInfo) {
		if (tagInfo.getTagValue() == null) {
			return;
		}

		SimpleDateFormat dtFormatter = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
		// Non-lenient parsing rejects impossible dates such as "2021-02-30" instead of rolling
		// them into March.
		dtFormatter.setLenient(false);
		try {
			dtFormatter.parse(tagInfo.getTagValue());
			// SimpleDateFormat also accepts one-digit months and days and ignores trailing text,
			// so the length check enforces the exact "yyyy-MM-dd" shape: "2020-1-1" parses but has
			// length 8 and is reported.
			if (tagInfo.getTagValue().length() != 10) {
				getErrors().add(new InvalidDateFormat(tagInfo.getLineNo()));
			}
		} catch (ParseException pe) {
			getErrors().add(new InvalidDateFormat(tagInfo.getLineNo()));
		}
	}

	/**
	 * Plain TIME values must carry the trailing "Z".
	 */
	private void validateTime(BaseTagInfo tagInfo) {
		validateTime(tagInfo, true);
	}

	/**
	 * With a timezone the value must end in "Z" and its minutes must be a multiple of 30; without
	 * one a trailing "Z" is refused. In both cases the seconds must be "00".
	 */
	private void validateTime(BaseTagInfo tagInfo, boolean withTimezone) {

		if (tagInfo.getTagValue() == null) {
			return;
		}

		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss"); //$NON-NLS-1$
		timeFormatter.setLenient(false);
		try {
			String timeVal = tagInfo.getTagValue();
			if (withTimezone) {
				if (!timeVal.endsWith("Z")) { //$NON-NLS-1$
					getErrors().add(new InvalidTimeFormat(tagInfo.getLineNo(), true));
					return;
				} else {
					// The "Z" is removed before parsing because the pattern has no zone field.
					timeVal = timeVal.replaceAll("Z$", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				if (timeVal.endsWith("Z")) { //$NON-NLS-1$
					getErrors().add(new InvalidTimeFormat(tagInfo.getLineNo(), false));
					return;
				}
			}

			timeFormatter.parse(timeVal);

			if (withTimezone) {
				String[] timeParts = timeVal.split(":"); //$NON-NLS-1$
				// Only half hours are allowed with a timezone: "10:30:00Z" passes, while
				// "10:45:00Z" gives 45 % 30 = 15 and an InvalidMinutesValue error.
				if (Integer.parseInt(timeParts[1]) % 30 != 0) {
					getErrors().add(new InvalidMinutesValue(tagInfo.getLineNo()));
				}
			}

			// For example "10:30:15" fails because it does not end in "00".
			if (!validateTimeMust00Seconds(timeVal)) {
				getErrors().add(new TimeMustHave00Seconds(tagInfo.getLineNo()));
			}
		} catch (ParseException pe) {
			getErrors().add(new InvalidTimeFormat(tagInfo.getLineNo(), false));
		}
	}

	/**
	 * Expects "yyyy-MM-ddTHH:mm:ssZ" with a literal Z, such as "2020-01-01T10:30:00Z"; empty or
	 * null values are skipped, parse failures give InvalidDateTimeFormat, and the seconds must be
	 * "00".
	 */
	private void validateDateTime(BaseTagInfo tagInfo) {
		SimpleDateFormat dtTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); //$NON-NLS-1$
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

		} catch (ParseException pe) {
			getErrors().add(new InvalidDateTimeFormat(tagInfo.getLineNo()));
		}
	}

	/**
	 * Removes one trailing "Z" and then checks only that the text ends in "00", so
	 * "2020-01-01T10:30:00Z" passes and "10:30:05" does not.
	 */
	private boolean validateTimeMust00Seconds(String timeValue) {
		String timeVal = timeValue;
		if (timeVal.endsWith("Z")) { //$NON-NLS-1$
			timeVal = timeVal.replaceAll("Z$", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return timeVal.endsWith("00"); //$NON-NLS-1$
	}

	/**
	 * Multi-value tags go to validateMultipleValues. Single-value tags with allowed reference
	 * types are checked either as translation strings, as bracketed references or as static list
	 * values. Tags without reference types are checked as references only when their last name
	 * contains a dot, and as static list values otherwise.
	 */
	private void validateList(String recordType, BaseTagInfo tagValueInfo, SdfObjectTag sdfObjectTag,
			boolean customizationProject, ObjectType objectType) throws Exception {
		if (sdfObjectTag.isMultiple()) {
			validateMultipleValues(recordType, tagValueInfo, sdfObjectTag, customizationProject);
		} else if (sdfObjectTag.getRefs() != null) {
			if (tagValueInfo.getTagValue() == null) {
				return;
			}
			// A tag that may point at translation strings but lacks translate="T" must hold
			// literal text: a bracketed reference there gives SDF0112, and plain text only gets
			// the length check.
			if (!"T".equals(tagValueInfo.getAttributeValue("translate")) && sdfObjectTag.getRefs().contains( //$NON-NLS-1$//$NON-NLS-2$
					"translationcollection.strings.string")) { //$NON-NLS-1$
				if (tagValueInfo.getTagValue().startsWith("[") && tagValueInfo.getTagValue().endsWith("]")) { //$NON-NLS-1$//$NON-NLS-2$
					String errorMessage = Messages.bind(
							Messages.msg_sdf_object_tag_value_unallowed_translation_reference,
							tagValueInfo.getTagName());
					getErrors().add(
							new SdfObjectError(tagValueInfo.getLineNo(), SdfObjectErrorCode.SDF0112, errorMessage, true));
				} else {
					validateString(tagValueInfo);
				}
			} else if (tagValueInfo.getTagValue().startsWith("[") && tagValueInfo.getTagValue().endsWith("]")) { //$NON-NLS-1$ //$NON-NLS-2$
				// skipReferenceValidation returns false in every case, so every bracketed value
				// here is checked.
				if (!skipReferenceValidation(tagValueInfo)) {
					validateReference(recordType, tagValueInfo.getTagValue(), tagValueInfo, sdfObjectTag,
							customizationProject);
				}
			} else {
				validateStaticList(tagValueInfo, sdfObjectTag, objectType);
			}
		} else {
			// When the last tag name contains a dot and there are no reference types, an
			// unbracketed value gets no check at all.
			if (tagValueInfo.getTagNameTree()
					.get(tagValueInfo.getTagNameTree().size() - 1).contains(".")) { //$NON-NLS-1$
				if (tagValueInfo.getTagValue() != null && tagValueInfo.getTagValue().startsWith("[") //$NON-NLS-1$
						&& tagValueInfo.getTagValue().endsWith("]")) { //$NON-NLS-1$
					validateReference(recordType, tagValueInfo.getTagValue(), tagValueInfo, sdfObjectTag,
							customizationProject);
				}
			} else {
				validateStaticList(tagValueInfo, sdfObjectTag, objectType);
			}
		}
	}

	private boolean skipReferenceValidation(BaseTagInfo tagValueInfo) {
		return false;
	}

	/**
	 * Checks the value as a file reference that allows wildcards, using the customization flag
	 * read again from the parent project rather than the one passed down the recursion.
	 */
	private void validateBuildObjectPathModeDelete(BaseTagInfo tagValueInfo, SdfObjectTag sdfObjectTag)
			throws Exception {
		ProjectService projectService = new ProjectService(new ManifestService());
		validateFileReference(tagValueInfo.getLineNo(), tagValueInfo.getTagValue(), sdfObjectTag.getName(), true,
				projectService.isCustomizationProject(getParentProject()), ".xml"); //$NON-NLS-1$
	}

	/**
	 * Splits the value on "|" and checks each part, for example
	 * "[customrecord_a]|[customrecord_b]|RED". validateList does not use the returned value.
	 */
	private boolean validateMultipleValues(String recordType, BaseTagInfo tagValueInfo, SdfObjectTag sdfObjectTag,
			boolean customizationProject) throws Exception {
		if (!StringUtils.isEmpty(tagValueInfo.getTagValue())) {
			String[] values = tagValueInfo.getTagValue().split("\\|"); //$NON-NLS-1$
			List<String> invalidValues = new ArrayList<>();
			for (String value : values) {
				if (value.startsWith("[") && value.endsWith("]")) { //$NON-NLS-1$//$NON-NLS-2$
					// Bracketed parts are checked as references unless the allowed type is a
					// custom list; a bracketed part with null or empty reference types is not
					// checked.
					if (!StringUtils.isEmpty(sdfObjectTag.getRefs()) && !sdfObjectTag.getRefs().startsWith("customlist")) { //$NON-NLS-1$
						validateReference(recordType, value, tagValueInfo, sdfObjectTag, customizationProject);
					} else if (sdfObjectTag.getRefs() != null && sdfObjectTag.getRefs().startsWith("customlist")) { //$NON-NLS-1$
						CustomList customList = getSdfIndex().getCustomList(sdfObjectTag.getRefs());
						// Nothing is reported when the custom list is not in the index or has no
						// values.
						if (customList != null && customList.getCustomListValues() != null
								&& customList.getCustomListValues().getValues() != null) {
							// Removes every bracket, so "[val_red]" becomes "val_red" before being
							// looked up in the list, and "[]" becomes empty and is reported.
							String valueWithoutBrackets = value.replaceAll("\\[", "").replaceAll("\\]", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							if (StringUtils.isEmpty(valueWithoutBrackets) || !customList.getCustomListValues()
									.getValues().contains(new CustomListValue(valueWithoutBrackets))) {
								getErrors().add(new SdfObjectTagValueScriptIdReferenceInvalidError(
										tagValueInfo.getLineNo(), tagValueInfo.getTagName(), valueWithoutBrackets));
							}
						}
					}
				} else {
					// A custom list accepts only bracketed values, so any plain part is an error.
					if (sdfObjectTag.getRefs() != null && sdfObjectTag.getRefs().startsWith("customlist")) { //$NON-NLS-1$
						getErrors().add(new SdfObjectTagValueInvalidError(tagValueInfo.getLineNo(),
								tagValueInfo.getTagName(), value));
					} else {
						// The lookup always uses RECORD_TYPE, whatever object type the walk was
						// started with.
						if (!isValidStaticValue(tagValueInfo.getTagNameTree(), value, ObjectType.RECORD_TYPE)) {
							invalidValues.add(value);
						}
					}
				}
			}
			// Unsupported static values become warnings naming the value, the tag and its parent
			// tag; the parent tag info must be present.
			if (invalidValues.size() > 0) {
				for (String invalidValue : invalidValues) {
					BaseTagInfo parentTagInfo = tagValueInfo.getParentTagInfo();
					SdfObjectTagValueNotSupported err = new SdfObjectTagValueNotSupported(
						tagValueInfo.getLineNo(), invalidValue,  tagValueInfo.getTagName(),
						parentTagInfo.getTagName());
					err.setWarning(true);
					getErrors().add(err);
				}
			}
		}

		return false;
	}

	/**
	 * A value passes when it is in the allowed set and the tag is not a LIST, has no reference
	 * types, or defines its own values; it then goes on to the list feature check. Otherwise an
	 * invalid value error is added, except under the saved CSV import field-mapping path, which
	 * passes.
	 */
	private boolean validateStaticList(BaseTagInfo tagValueInfo, SdfObjectTag sdfObjectTag, ObjectType objectType)
			throws Exception {
		if (isValidStaticValue(tagValueInfo.getTagNameTree(), tagValueInfo.getTagValue(), objectType)
				&& (!Type.LIST.equals(sdfObjectTag.getType()) || StringUtils.isEmpty(sdfObjectTag.getRefs())
						|| sdfObjectTag.getSdfObjectTagValues() != null)) {
			return validateStaticListFeatures(tagValueInfo);
		} else {
			if (!SdfCustomObjectUtil.isSavedCsvImportRecordMappingsRecordMappingFieldMappingsFieldMappingField(
					tagValueInfo.getTagNameTree())) {
				getErrors().add(new SdfObjectTagValueInvalidError(tagValueInfo.getLineNo(), tagValueInfo.getTagName(),
						tagValueInfo.getTagValue()));
				return false;
			}
			return true;
		}

	}

	/**
	 * A tag may name several static lists separated by commas; the features that each known list
	 * attaches to this value are merged, duplicates kept. A null value, no list id or unknown
	 * lists give an empty list.
	 */
	private List<String> getListValueFeatures(BaseTagInfo tagValueInfo) {
		List<String> listValueFeatures = new ArrayList<>();
		if (tagValueInfo.getTagValue() != null) {
			String listValueType = tagValueInfo.getSdfBaseTag().getStaticListId();
			if (listValueType != null) {
				String[] multipleStaticListValues = listValueType.split(","); //$NON-NLS-1$
				for (String multipleStaticListValue : multipleStaticListValues) {
					SdfStaticList staticList = SdfCodeCompletion.getStaticList(getEngineVersion(),
							multipleStaticListValue);
					if (staticList != null) {
						List<String> valueFeatures = staticList.getListValueFeatures(tagValueInfo.getTagValue());
						if (valueFeatures != null) {
							listValueFeatures.addAll(valueFeatures);
						}
					}
				}
			}
		}
		return listValueFeatures;
	}

	/**
	 * Reports list values that need features the manifest does not enable. A mandatory tag, or one
	 * made mandatory by its conditions, gets error SDF0011 for missing required features.
	 * Otherwise a warning SDF0012 lists missing optional features, and it is considered only when
	 * some required feature is also missing.
	 */
	private boolean validateStaticListFeatures(BaseTagInfo tagValueInfo) throws Exception {
		boolean noErrors = true;
		List<String> listValueFeatures = new ArrayList<>();

		listValueFeatures = getListValueFeatures(tagValueInfo);

		// getListValueFeatures never returns null, so this block always runs, and an empty feature
		// list simply finds nothing missing.
		if (listValueFeatures != null) {
			if (getManifestModel() == null) { // failed to read manifest, cannot
												// continue with validation
				return false;
			}
			List<String> missingListFeatures = getMissingFeatures(listValueFeatures, "true"); //$NON-NLS-1$
			if (missingListFeatures.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (String missingListFeature : missingListFeatures) {
					// Each name is followed by ", " and the last two characters are cut below, so
					// features a and b read "a, b".
					sb.append(missingListFeature).append(", "); //$NON-NLS-1$
				}

				SdfObjectError sdfObjectError = null;
				if (tagValueInfo.getSdfBaseTag().isMandatory()) {

					String[] args = { sb.substring(0, sb.length() - 2), tagValueInfo.getTagValue(),
							tagValueInfo.getTagName() };
					String errorMessage = Messages.bind(Messages.msg_missing_field_list_value_feature_error, args);
					sdfObjectError = new SdfObjectError(tagValueInfo.getLineNo(), SdfObjectErrorCode.SDF0011,
							errorMessage);
					sdfObjectError.setWarning(false);

				} else {
					boolean fieldIsMandatory = false;
					// Conditions are keyed by the child's full name path; the tag counts as
					// mandatory only when every condition under its own path is satisfied, so a
					// matching key with an empty condition list also makes it mandatory (0 of 0).
					Map<List<String>, List<SdfObjectTagCondition>> mandatoryConditionsMap = SdfCodeCompletion
							.getChildTagsConditions(getEngineVersion(), tagValueInfo.getParentTagInfo().getTagNameTree(),
									ObjectType.RECORD_TYPE, ConditionType.MANDATORY);
					for (List<String> mandatoryConditionKey : mandatoryConditionsMap.keySet()) {
						if (mandatoryConditionKey.equals(tagValueInfo.getTagNameTree())) {
							List<SdfObjectTagCondition> mandatoryConditions = mandatoryConditionsMap
									.get(mandatoryConditionKey);
							int numberOfSatisFiedConditions = 0;
							for (SdfObjectTagCondition mandatoryCondition : mandatoryConditions) {
								boolean isMandatoryConditionSatisfied = SdfCustomObjectValidationUtil
										.isConditionSatisfied(getEngineVersion(), tagValueInfo.getParentTagInfo(),
												tagValueInfo.getParentTagInfo().getTagNameTree(), mandatoryCondition);
								if (isMandatoryConditionSatisfied) {
									numberOfSatisFiedConditions++;
								}
							}
							fieldIsMandatory = (numberOfSatisFiedConditions == mandatoryConditions.size());
						}
					}
					if (fieldIsMandatory) {
						String[] args = { sb.substring(0, sb.length() - 2), tagValueInfo.getTagValue(),
								tagValueInfo.getTagName() };
						String errorMessage = Messages.bind(Messages.msg_missing_field_list_value_feature_error, args);
						sdfObjectError = new SdfObjectError(tagValueInfo.getLineNo(), SdfObjectErrorCode.SDF0011,
								errorMessage);
						sdfObjectError.setWarning(false);
					} else {
						// A null requirement argument asks the manifest for its features without
						// the required filter.
						List<String> missingOptionalListFeatures = getMissingFeatures(listValueFeatures, null);
						if (missingOptionalListFeatures.size() > 0) {
							StringBuilder sb2 = new StringBuilder();
							for (String missingOptionalListFeature : missingOptionalListFeatures) {
								sb2.append(missingOptionalListFeature).append(", "); //$NON-NLS-1$
							}
							String[] args = { sb2.substring(0, sb2.length() - 2), tagValueInfo.getTagValue(),
									tagValueInfo.getTagName() };
							String errorMessage = Messages
									.bind(Messages.msg_missing_field_list_value_feature_warning, args);

							sdfObjectError = new SdfObjectError(tagValueInfo.getLineNo(), SdfObjectErrorCode.SDF0012,
									errorMessage);
							sdfObjectError.setWarning(true);
						}
					}
				}
				if (sdfObjectError != null) {
					getErrors().add(sdfObjectError);
				}
			}
		}

		return noErrors;
	}

	/**
	 * A feature counts as missing only if the engine's "features" static list knows it and the
	 * manifest's list for the given requirement is null, empty or lacks it; unknown feature names
	 * are never reported. It needs the manifest model to be available.
	 */
	private List<String> getMissingFeatures(List<String> features, String req) throws IOException {
		List<String> missingFeatures = new ArrayList<>();
		List<String> manifestFeatures = getManifestModel().getFeatures(req);
		List<String> featuresStaticList = getFeatuesStaticListValues();

		for (String feature : features) {
			if (featuresStaticList.contains(feature)
					&& (manifestFeatures == null || manifestFeatures.size() == 0 || !manifestFeatures.contains(feature))) {
				missingFeatures.add(feature);
			}
		}
		return missingFeatures;
	}

	/**
	 * Returns the value strings of the engine's "features" static list, or an empty list when the
	 * engine has none, which makes getMissingFeatures report nothing.
	 */
	private List<String> getFeatuesStaticListValues() {
		List<String> featuresStaticListValues = new ArrayList<>();
		SdfStaticList featuresStaticList = SdfCodeCompletion.getStaticList(getEngineVersion(),
				"features"); //$NON-NLS-1$
		if (featuresStaticList != null) {
			for (Value val : featuresStaticList.getValues()) {
				featuresStaticListValues.add(val.getValue());
			}
		}
		return featuresStaticListValues;
	}

	/**
	 * Any value is allowed when the path has no value set, and an empty value is always allowed;
	 * otherwise the value must be in the set exactly, case included.
	 */
	private boolean isValidStaticValue(List<String> tagNameTree, String value, ObjectType objectType) throws Exception {
		if (SdfCodeCompletion.getSdfObjectTagValues(getWorkspaceFolder(), getEngineVersion(), tagNameTree,
				objectType) == null) {
			return true;
		}
		if (StringUtils.isEmpty(value)) {
			return true;
		}
		List<String> sdfObjectTagVals = SdfCodeCompletion.getSdfObjectTagValues(getWorkspaceFolder(),
				getEngineVersion(), tagNameTree, objectType);
		if (sdfObjectTagVals != null) {
			return sdfObjectTagVals.contains(value);
		}
		return false;
	}

	/**
	 * Checks one bracketed reference: its format, its custom segment qualifiers, and whether its
	 * target exists. The returned true means the error list is empty overall, so errors from
	 * earlier tags also make it false.
	 */
	protected boolean validateReference(String recordType, String value, BaseTagInfo tagInfo, SdfObjectTag sdfObjectTag,
			boolean customizationProject) throws Exception {

		String referenceValue = SuiteCloudUtil.getReferenceValue(value);
		// References to the voided or undefined status are accepted at once with no other check.
		if (referenceValue != null
				&& (referenceValue.endsWith(".status_voided") || referenceValue.endsWith(".status_undefined"))) { //$NON-NLS-1$//$NON-NLS-2$
			return true;
		}

		try {
			if (!StringUtils.isEmpty(referenceValue) && !SdfCustomObjectUtil.validCustomObjectReference(referenceValue)) {
				getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0045,
						Messages.msg_invalid_custom_object_format));
				return false;
			}
		} catch (ErrorException e) {
			getErrors().add(e.getError(tagInfo.getLineNo()));
			return false;
		}

		// The return value is not used; any problems it finds are added to the error list
		// directly.
		validateReferenceForCustomSegment(value, tagInfo);

		if (!isValidReferenceValue(value, tagInfo, sdfObjectTag)) {
			// A customization project reports a generic missing object, while other projects
			// report the script id reference that was not found.
			if (customizationProject) {
				// we give special treatment to objects reference since it does
				// not make sense to display the scriptId to the user
				getErrors().add(new MissingReferenceError(tagInfo.getLineNo(), Messages.lbl_object.toLowerCase(),
						tagInfo.getTagName()));
			} else {
				getErrors().add(new SdfObjectTagValueScriptIdReferenceInvalidError(tagInfo.getLineNo(),
						tagInfo.getTagName(), value));
			}
			return false;
		}
		return getErrors().size() < 1;
	}

	/**
	 * Checks the scriptid and type qualifiers of a reference that names a custom segment; objects
	 * whose root tag is "role" are skipped. Findings are added as errors, and the result is false
	 * unless the check was skipped.
	 */
	protected boolean validateReferenceForCustomSegment(String referenceValue, BaseTagInfo tagInfo) {
		if (skipCustomSegmentReferenceValidation(tagInfo)) {
			return true;
		}

		Map<String, String> qualifierMap = null;
		try {
			qualifierMap = SdfCustomObjectUtil
					.getReferenceQualifierMap(SuiteCloudUtil.getScriptIdWithoutBrackets(referenceValue));

		} catch (ErrorException e) {
			getErrors().add(e.getError(tagInfo.getLineNo()));
			return false;
		}

		String scriptId = qualifierMap.getOrDefault("scriptid", null); //$NON-NLS-1$
		String type = qualifierMap.getOrDefault("type", null); //$NON-NLS-1$

		if (scriptId != null) {
			// A custom segment script id needs a type qualifier, except on customsegment and
			// filteredby tags themselves.
			if (SuiteCloudUtil.isCustomSegmentScriptId(scriptId) && (type == null || "".equals(type)) //$NON-NLS-1$
					&& !"customsegment".equals(tagInfo.getTagName()) && !"filteredby".equals(tagInfo.getTagName())) { //$NON-NLS-1$//$NON-NLS-2$
				String[] args = { scriptId, tagInfo.getTagName() };
				String errorMessage = Messages
						.bind(Messages.msg_custom_segment_reference_must_include_type_qualifier, args);
				getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0064, errorMessage));
			}

			if (type != null) {
				// A type qualifier is allowed only with segment ids, written as "cseg..." or
				// "record.cseg...".
				if (!scriptId.startsWith("cseg") && !scriptId.contains(".cseg")) { //$NON-NLS-1$//$NON-NLS-2$
					String errorMessage = Messages.bind(Messages.msg_custom_segment_type_qualifier_not_supported,
							new String[] { scriptId });
					getErrors()
							.add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0068, errorMessage, true));
				}

				if (SuiteCloudUtil.isCustomField(type) && "customrecordcustomfield".equals(type)) { //$NON-NLS-1$
					if (scriptId.contains(".cseg")) { //$NON-NLS-1$
						// For example "customrecord_a.cseg_b" splits into the segment "cseg_b" and
						// the custom record "customrecord_a", and SDF0071 is added when the
						// indexed segment is not applied to that record.
						String csegScriptId = scriptId.substring(scriptId.indexOf(".cseg") + 1); //$NON-NLS-1$
						String customRecordScriptId = scriptId.substring(0, scriptId.indexOf(".cseg")); //$NON-NLS-1$
						BaseTagInfo csegTagInfo = SuiteCloudUtil.getObjectTagInfo(csegScriptId, getSdfIndex(),
								getParentProject().getAbsolutePath(), getEngineVersion(), "customsegment"); //$NON-NLS-1$
						if (csegTagInfo != null
								&& !SuiteCloudUtil.isCsegAppliedOnScriptId(csegTagInfo, customRecordScriptId)) {
							String[] args = { scriptId, customRecordScriptId };
							String errorMessage = Messages.bind(
									Messages.msg_custom_segment_reference_cseg_not_applied_to_custom_record, args);
							getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0071,
									errorMessage, false));
						}
					}

					// A bare "cseg..." id of type customrecordcustomfield lacks its parent custom
					// record and gets SDF0072.
					if (scriptId.startsWith("cseg")) { //$NON-NLS-1$
						String csegScriptId = scriptId;
						String errorMessage = Messages.bind(
								Messages.msg_custom_segment_reference_parent_custom_record_missing,
								new String[] { csegScriptId });
						getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0072,
								errorMessage, false));
					}
				}
			}
		}

		return false;
	}

	/**
	 * Only objects whose root tag is "role" skip the custom segment checks; the list is rebuilt on
	 * each call.
	 */
	private boolean skipCustomSegmentReferenceValidation(BaseTagInfo tagInfo) {
		List<String> skippedObjectTypes = new ArrayList<>();
		skippedObjectTypes.add("role"); //$NON-NLS-1$
		String rootTagName = SuiteCloudUtil.getRootTagInfo(tagInfo).getTagName();

		return skippedObjectTypes.contains(rootTagName);
	}

	/**
	 * Only bracketed values are looked up: values naming "bundleid" go to the bundle check and all
	 * others to the script id check. Unbracketed, null or empty values count as valid.
	 */
	protected boolean isValidReferenceValue(String value, BaseTagInfo tagInfo, SdfObjectTag sdfObjectTag) {
		String tagVal = StringUtils.defaultIfEmpty(value, ""); //$NON-NLS-1$
		if (tagVal.startsWith("[") && tagVal.endsWith("]")) { //$NON-NLS-1$ //$NON-NLS-2$
			String tagValWithoutBrackets = tagVal.substring(1, tagVal.length() - 1);
			if (tagVal.contains("bundleid")) { //$NON-NLS-1$
				return isValidReferenceBundleObject(tagValWithoutBrackets, tagInfo);
			} else {
				return isValidScriptIdReference(tagValWithoutBrackets, tagInfo, sdfObjectTag.getRefs());
			}
		}
		return true;
	}

	/**
	 * Returns true for a null value. When wildcards are not allowed and extensions are given, a
	 * wrong extension fails at once. Then the base class checks the format and existence, and a
	 * file inside an attributes folder is refused even when it exists.
	 */
	protected boolean validateFileReference(int lineNo, String tagValue, String tagName, boolean allowWildcards,
			boolean customizationProject, String... validFileExtensions)
			throws ParserConfigurationException, SAXException, IOException {
		if (tagValue == null) {
			return true;
		}
		if (!allowWildcards) {
			if (validFileExtensions != null && !SuiteCloudUtil.validFileExtension(validFileExtensions, tagValue)) {
				getErrors().add(new SdfObjectTagValueFileReferenceInvalidFileTypeError(lineNo, tagName, tagValue,
						validFileExtensions));
				return false;
			}
		}

		// Format is checked before existence, so a badly formed path is not looked up on disk.
		if (validateFileReferenceFormat(lineNo, tagValue, allowWildcards)
				&& validateFileReferenceExists(lineNo, tagValue, tagName)) {
			if(SuiteCloudUtil.resourceIsUnderAttributesFolder(tagValue)) {
				getErrors().add(new CannotReferenceFilesUnderAttributesFolder(lineNo));
				return false;
			}
			
			return true;
		}

		return false;
	}
	/**
	 * Lets subclasses read the severity that decides whether account-specific values are warnings
	 * or errors.
	 */
	protected String getAccountSpecificValuesSeverity() {
		return accountSpecificValuesSeverity;
	}

	/**
	 * Changing the severity affects account-specific values met after the call, not entries
	 * already in the error list.
	 */
	protected void setAccountSpecificValuesSeverity(String accountSpecificValuesSeverity) {
		this.accountSpecificValuesSeverity = accountSpecificValuesSeverity;
	}

}

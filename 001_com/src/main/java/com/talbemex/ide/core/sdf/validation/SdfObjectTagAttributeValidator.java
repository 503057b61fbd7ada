/*
 * Checks the attributes of a parsed SDF object file against the schema that SdfCodeCompletion
 * returns for the workspace and engine version. validate runs the base checks first, skips
 * saved-search objects and roots the schema does not know, then walks the tag tree in three
 * recursive passes: mandatory attributes present, attributes known to the schema, and attribute
 * values. Each pass builds the path of tag names from the root down and uses it for every schema
 * lookup. Value checks cover scriptid rules, file references, version strings, static list
 * membership and manifest features, and workflow roots also get a duplicate trigger type check.
 * Every finding goes into the shared getErrors() list, and validate returns false whenever that
 * list is not empty.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.codeCompletion.SdfStaticList;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.metadata.Value;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.ScriptIdInvalidFormat;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectRecordScriptIdInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectSubrecordScriptIdInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeScriptIdMaxLengthError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueDuplicateScriptId;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueDuplicateTriggerTypeError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueFileReferenceFormatInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueFileReferenceNotExistsError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueScriptIdMustMatchFilenameError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueScriptIdNotSpecifiedError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueVersionFormatInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagMandatoryAttributeEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagMandatoryAttributeMissingError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueFileReferenceInvalidFileTypeError;
import com.talbemex.ide.core.suiteapp.index.ScriptId;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class SdfObjectTagAttributeValidator extends BaseSdfObjectValidator {

	/**
	 * Sentinel scriptid value. Below the root it is reported as not specified; at the root it
	 * falls through to the length and format checks, where its brackets and capitals fail the
	 * lowercase pattern.
	 */
	private static final String SCRIPT_ID_NOT_SPECIFIED = "[SCRIPT_ID_NOT_SPECIFIED]";

	public SdfObjectTagAttributeValidator(File parentProject, String workspaceFolder, float engineVersion, File sdfObjectFile) {
		super(parentProject, workspaceFolder, engineVersion, sdfObjectFile);
	}

	/**
	 * Same as the other constructor, but also passes objectParser to the base class.
	 */
	public SdfObjectTagAttributeValidator(File parentProject, String workspaceFolder, float engineVersion,
			File sdfObjectFile, SdfObjectParser objectParser) {
		super(parentProject, workspaceFolder, engineVersion, sdfObjectFile, objectParser);
	}

	@Override
	public boolean validate() throws Exception {
		// Attribute checks run only after the base validation succeeds, so a failing base result
		// is returned as it stands.
		if (!super.validate() ) {
			return false;
		}
		// Saved-search objects pass without any attribute checks.
		if (SuiteAppUtil.isSavedSearchObject(getObjectParser().getRootTag())) {
			return  true;
		}
		// The path starts as just the root tag name, and each recursive pass copies and extends it
		// per child, for example [workflow, workflowstates, workflowstate], so schema lookups
		// match by full path.
		List<String> tagNameTree = new ArrayList<>();
		tagNameTree.add(getObjectParser().getRootTag());
		// do not validate SdfObject if it's root tag is not available in schema
		if (SdfCodeCompletion.getSdfObjectTag(getWorkspaceFolder(), getEngineVersion(),
				tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE) != null) {
			SdfObjectParser.BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();
			// The three passes are independent and only append errors. An attribute unknown to the
			// schema is reported by validateInvalidAttributes and skipped by
			// validateAttributesValue, so it yields one error, not two.
			validateMandatoryAttributes(rootTagInfo, tagNameTree);
			validateInvalidAttributes(rootTagInfo, tagNameTree);
			validateAttributesValue(rootTagInfo, tagNameTree);
			// The root scriptid must equal the file name without its folder and last extension, so
			// customrecord_x.xml needs scriptid customrecord_x.
			SdfObjectParser.Attribute scriptIdAttrib = rootTagInfo.getAttribute("scriptid");
			if (scriptIdAttrib != null) {
				String baseName = FilenameUtils.getBaseName(getObjectFile().getName());
				if (!baseName.equals(scriptIdAttrib.getValue())) {
					getErrors().add(new SdfObjectTagAttributeValueScriptIdMustMatchFilenameError(rootTagInfo.getLineNo()));
				}
			}
			// Trigger type duplicates are only checked when the root tag is workflow.
			if ("workflow".equals(rootTagInfo.getTagName())) {
				validateTriggerTypes(rootTagInfo);
			}
		}
		// Any entry in the error list, from any pass, makes the result false.
		if (getErrors().size() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Walks workflowstates, then workflowstate, then workflowactions. It counts triggertype values
	 * per state in a first pass and reports in a second pass, so every occurrence of a duplicate
	 * gets its own error on its own line. Example: actions with triggertype A, A, B give counts
	 * {A:2, B:1} and two errors, one per A line.
	 */
	private void validateTriggerTypes(SdfObjectParser.BaseTagInfo rootTagInfo) {
		if (rootTagInfo.getChildTagsInfo() != null) {
			List<SdfObjectParser.BaseTagInfo> workflowStatesTagInfos = getChildTagInfo(rootTagInfo, "workflowstates");
			for (SdfObjectParser.BaseTagInfo workflowStatesTagInfo : workflowStatesTagInfos) {
				List<SdfObjectParser.BaseTagInfo> workflowStateTagInfos = getChildTagInfo(workflowStatesTagInfo, "workflowstate");
				for (SdfObjectParser.BaseTagInfo workflowStateTagInfo : workflowStateTagInfos) {
					// Counts start again for each state, so the same trigger type in two different
					// states is allowed.
					Map<String, Integer> triggerTypeValCnt = new HashMap<>();
					List<SdfObjectParser.BaseTagInfo> workflowActionsTagInfos = getChildTagInfo(workflowStateTagInfo, "workflowactions");
					for (SdfObjectParser.BaseTagInfo tagWithTriggerTypeAttrib : workflowActionsTagInfos) {
						String triggerTypeVal = tagWithTriggerTypeAttrib.getAttributeValue("triggertype");
						// Actions without a triggertype attribute are ignored in both passes.
						if (triggerTypeVal == null) {
							continue;
						}
						if (!triggerTypeValCnt.containsKey(triggerTypeVal)) {
							triggerTypeValCnt.put(triggerTypeVal, 1);
						} else {
							triggerTypeValCnt.put(triggerTypeVal, (triggerTypeValCnt.get(triggerTypeVal) + 1));
						}
					}
					// Here we can check triggertype duplicate values because we know count of each triggertypes
					for (SdfObjectParser.BaseTagInfo tagWithTriggerTypeAttrib : workflowActionsTagInfos) {
						String triggerTypeVal = tagWithTriggerTypeAttrib.getAttributeValue("triggertype");
						if (triggerTypeVal != null) {
							if (triggerTypeValCnt.get(triggerTypeVal) >= 2) {
								getErrors().add(new SdfObjectTagAttributeValueDuplicateTriggerTypeError(
										tagWithTriggerTypeAttrib.getLineNo(), triggerTypeVal));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Post-order walk: children are checked before the current tag. For each attribute the schema
	 * marks mandatory at this path, the code reports an error at the tag's line if no attribute of
	 * that name exists. Only presence is checked here; an empty value is caught in
	 * validateAttributesValue.
	 */
	private void validateMandatoryAttributes(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {
		for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			List<String> childTagNameTree = new ArrayList<>(tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateMandatoryAttributes(childTagInfo, childTagNameTree);
		}
		List<SdfObjectTagAttribute> mandatoryAttribs = SdfCodeCompletion.getSdfObjectTagMandatoryAttributes(
				getWorkspaceFolder(), getEngineVersion(), tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE);
		if (mandatoryAttribs != null) {
			for (SdfObjectTagAttribute mandatoryAttrib : mandatoryAttribs) {
				boolean mandatoryAttribExists = false;
				// A tag with no attribute list gets one missing error for every mandatory
				// attribute.
				if (tagInfo.getAttributes() != null) {
					for (SdfObjectParser.Attribute actualAttrib : tagInfo.getAttributes()) {
						if(actualAttrib.getName().equals(mandatoryAttrib.getAttributeName())) {
							mandatoryAttribExists = true;
						}
					}
				}
				if (!mandatoryAttribExists) {
					getErrors().add(new SdfObjectTagMandatoryAttributeMissingError(tagInfo.getLineNo(),
							tagInfo.getTagName(), mandatoryAttrib.getAttributeName()));
				}
			}
		}
	}

	/**
	 * Post-order walk over every tag. Each attribute the schema knows at this path goes through
	 * several independent checks, and each check can add its own error, so one attribute can
	 * produce more than one error.
	 */
	private void validateAttributesValue(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {
		for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			List<String> childTagNameTree = new ArrayList<>(tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateAttributesValue(childTagInfo, childTagNameTree);
		}
		if (tagInfo.getAttributes() != null) {
			for (SdfObjectParser.Attribute attrib : tagInfo.getAttributes()) {
				// The standard attribute on a custom record custom entry form skips every value
				// check.
				if (SdfCustomObjectUtil.isCustomRecordCustomEntryForm(tagInfo)
						&& "standard".equals(attrib.getName())) {
					continue;
				}
				SdfObjectTagAttribute sdfTagAttrib = SdfCodeCompletion.getSdfObjectTagAttribute(
						getWorkspaceFolder(), getEngineVersion(), tagNameTree, attrib.getName(), SdfCodeCompletion.ObjectType.RECORD_TYPE);
				// do not validate attrib value if it's not available in schema
				if (sdfTagAttrib == null) {
					continue;
				}
				List<String> expectedTagAttribVals = sdfTagAttrib.getSdfObjectTagValues();
				// StringUtils.isEmpty is true for null and for "", so both count as empty.
				if (sdfTagAttrib.isMandatory() && StringUtils.isEmpty(attrib.getValue()) ) {
					getErrors().add(new SdfObjectTagMandatoryAttributeEmptyError(tagInfo.getLineNo(),
							tagInfo.getTagName(), attrib.getName()));
				}
				// validate attribute scriptid value
				if ("scriptid".equals(attrib.getName())) {
					// The schema default value acts as the required scriptid prefix and may be
					// null, which turns the prefix rule off.
					validateScriptIdValue(attrib, sdfTagAttrib.getDefaultValue(), tagInfo, tagNameTree);
				}
				if (Type.FILE_REFERENCE_ALLOW_WILDCARD.equals(sdfTagAttrib.getType())
						|| Type.FILE_REFERENCE_NO_WILDCARD.equals(sdfTagAttrib.getType())) {

					// There are three outcomes: bad format, format fine but the file does not
					// exist, or the file exists but does not end in .xml. Wildcards are allowed
					// unless the type is FILE_REFERENCE_NO_WILDCARD. The customization flag only
					// shapes the format error.
					boolean customizationProj = SuiteAppUtil.isCustomizationProject(getParentProject());
					// validate file reference format
					if (SuiteAppUtil.validFileReferenceFormat(getParentProject(), attrib.getValue(),
							Type.FILE_REFERENCE_NO_WILDCARD.equals(sdfTagAttrib.getType()) ? false : true)) {
						// validate file reference existence error.
						if (SuiteAppUtil.fileReferenceExists(getParentProject(), attrib.getValue())) {
							// Only .xml is accepted, and endsWith is case-sensitive, so a value
							// ending in .XML fails.
							String[] validFileExtensions = { ".xml" };
							boolean isValidFileExtension = false;
							for (String validFileExtension : validFileExtensions) {
								if (attrib.getValue().endsWith(validFileExtension)) {
									isValidFileExtension = true;
									break;
								}
							}
							if (!isValidFileExtension) {
								getErrors().add(new SdfObjectTagValueFileReferenceInvalidFileTypeError(
										tagInfo.getLineNo(), attrib.getName(), attrib.getValue(), validFileExtensions));
							}
						} else {
							getErrors().add(new SdfObjectTagAttributeValueFileReferenceNotExistsError(
									tagInfo.getLineNo(), attrib.getValue(), getObjectFile().getName()));
						}
					} else {
						getErrors().add(new SdfObjectTagAttributeValueFileReferenceFormatInvalidError(
								tagInfo.getLineNo(), attrib.getValue(), getObjectFile().getName(), customizationProj));
					}
				}
				if (Type.VERSION.equals(sdfTagAttrib.getType())) {
					// Three dot-separated groups of digits: 1.0.2 passes, while 1.0 and v1.0.2
					// fail.
					String regex = "^\\d+\\.\\d+\\.\\d+$";
					if (!attrib.getValue().matches(regex)) {
						getErrors().add(new SdfObjectTagAttributeValueVersionFormatInvalidError(tagInfo.getLineNo(),
								attrib.getName(), attrib.getValue(), getObjectFile().getName()));
					}
				}
				// For LIST types this adds manifest feature errors before the membership check
				// below.
				validateAttributeListValueFeature(tagInfo, attrib, sdfTagAttrib);
				// Membership uses exact, case-sensitive equality, and the error carries the full
				// list of allowed values.
				if (expectedTagAttribVals != null) {
					boolean attribValInList = false;
					for (String sdfObjectTagAttribVal : expectedTagAttribVals) {
						if (attrib.getValue().equals(sdfObjectTagAttribVal)) {
							attribValInList = true;
						}
					}
					if (!attribValInList) {
						getErrors().add(new SdfObjectTagAttributeValueInvalidError(tagInfo.getLineNo(), attrib.getName(),
								expectedTagAttribVals));
					}
				}
			}
		}
	}

	/**
	 * Runs as one chain. It first checks the sentinel, then length, then characters; only a value
	 * that passes these reaches the cseg, prefix and duplicate checks.
	 */
	private void validateScriptIdValue(SdfObjectParser.Attribute attribute, String scriptIdPrefixFormat, SdfObjectParser.BaseTagInfo tagInfo,
			List<String> tagNameTree) throws IOException {
		// The sentinel is rejected only below the root, where the path holds more than one name.
		if (tagNameTree.size() > 1 && SCRIPT_ID_NOT_SPECIFIED.equals(attribute.getValue())) {
			getErrors().add(new SdfObjectTagAttributeValueScriptIdNotSpecifiedError(tagInfo.getLineNo()));
		} else {
			// The limit is 30 unless the schema attribute on this tag's own schema object gives a
			// maxLength.
			int scriptIdMaxLength = 30;
			SdfObjectTag sdfObjTag = (SdfObjectTag) tagInfo.getSdfBaseTag();
			if (sdfObjTag.getAttribute("scriptid").getMaxLength() != null) {
				scriptIdMaxLength = sdfObjTag.getAttribute("scriptid").getMaxLength();
			}
			// Length comes before format, so a 31-character value with capitals gets only the
			// length error.
			if (attribute.getValue().length() > scriptIdMaxLength) {
				getErrors().add(new SdfObjectTagAttributeScriptIdMaxLengthError(tagInfo.getLineNo(), attribute
						.getName(), scriptIdMaxLength));
			} else if (!attribute.getValue().matches("^[a-z0-9_]+$")) {
				// Only lowercase letters, digits and underscore are allowed, so custrecord-1 and
				// CustRecord fail.
				getErrors().add(new ScriptIdInvalidFormat(tagInfo.getLineNo()));
			} else {
				String scriptId = tagInfo.getAttributeValue("scriptid") != null ? tagInfo.getAttributeValue("scriptid")
						: "";
				// Applies when the scriptid contains _cseg or starts with cseg. These errors do
				// not stop the prefix and duplicate checks below.
				if (scriptId.contains("_cseg") || scriptId.startsWith("cseg")) {
					// A tag whose name equals the root name is treated as the root here. There,
					// custom fields get SDF0063, and other tags starting with cseg get SDF0070
					// unless SuiteAppUtil accepts the value as a custom segment id.
					if (tagInfo.getTagName().equals(tagNameTree.get(0))) {
						if (SuiteAppUtil.isCustomField(tagInfo.getTagName())) {
							getErrors().add(new SdfObjectError(tagInfo.getLineNo(),
									SdfObjectErrorCode.SDF0063, Messages.msg_custom_segment_field_script_id_starts_with_cseg));
						} else if (!SuiteAppUtil.isCustomSegmentScriptId(scriptId) && scriptId.startsWith("cseg")) {
							getErrors().add(new SdfObjectError(tagInfo.getLineNo(),
									SdfObjectErrorCode.SDF0070,Messages.msg_custom_segment_reserved_script_id));
						}
					} else if (SuiteAppUtil.isCustomField(tagInfo.getTagName())) {
						getErrors().add(new SdfObjectError(tagInfo.getLineNo(),
								SdfObjectErrorCode.SDF0063, Messages.msg_custom_segment_field_script_id_starts_with_cseg));
					}
				}
				// 1. Check that the scriptid attribute starts with the prefix and is not just the prefix itself
				// 2. Check if it's a subtag or root tag
				if (scriptIdPrefixFormat != null && (!attribute.getValue().startsWith(scriptIdPrefixFormat)
						|| attribute.getValue().equals(scriptIdPrefixFormat))) {
					// With prefix customrecord, the value customrecord fails (it is only the
					// prefix), custom_x fails, and customrecord_x passes. The error type depends
					// on whether the tag is nested.
					if (tagNameTree.size() > 1) {
						getErrors().add(new SdfObjectSubrecordScriptIdInvalidError(tagInfo.getLineNo(), scriptIdPrefixFormat));
					} else {
						getErrors().add(new SdfObjectRecordScriptIdInvalidError(tagInfo.getLineNo(), scriptIdPrefixFormat));
					}
				} else if (getSdfIndex() != null && getSdfIndex() != null && getSdfIndex().getScriptIds() != null) {
					// check for duplicate script ids in the index
					if (getSdfIndex() == null || getSdfIndex().getScriptIds() == null
							|| getSdfIndex().getScriptIds().getScriptIds() == null) {
						// The duplicate check is skipped when the index or its script id list is
						// absent.
						return;
					}
					List<ScriptId> listOfScriptIds = getSdfIndex().getScriptIds().getScriptIds();
					// A duplicate means at least two index entries are equal to a ScriptId built
					// from the relative id, because their first and last positions differ.
					String relativeScriptId = SuiteAppUtil.getRelativeScriptId(tagInfo);
					if (listOfScriptIds.indexOf(new ScriptId(relativeScriptId)) != listOfScriptIds.lastIndexOf(new ScriptId(relativeScriptId))) {
						getErrors().add(new SdfObjectTagAttributeValueDuplicateScriptId(tagInfo.getLineNo(),
								attribute.getValue()));
					}
				}
			}
		}
	}

	/**
	 * Post-order walk. Each attribute name the schema does not know at this path is reported with
	 * the attribute names the schema allows there, or an empty list if the schema returns none.
	 */
	private void validateInvalidAttributes(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {
		for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			List<String> childTagNameTree = new ArrayList<>(tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateInvalidAttributes(childTagInfo, childTagNameTree);
		}
		if (tagInfo.getAttributes() != null) {
			for (SdfObjectParser.Attribute attrib : tagInfo.getAttributes()) {
				SdfObjectTagAttribute sdfTagAttrib = SdfCodeCompletion.getSdfObjectTagAttribute(
						getWorkspaceFolder(), getEngineVersion(), tagNameTree, attrib.getName(), SdfCodeCompletion.ObjectType.RECORD_TYPE);
				// report attributes that are not available in schema
				if (sdfTagAttrib == null) {
					List<SdfObjectTagAttribute> expectedSdfObjectTagAttribs =
							SdfCodeCompletion.getSdfObjectTagAttributes(getWorkspaceFolder(),
									getEngineVersion(), tagNameTree, SdfCodeCompletion.ObjectType.RECORD_TYPE);
					List<String> expectedAttribs = new ArrayList<>();
					if (expectedSdfObjectTagAttribs != null) {
						for (SdfObjectTagAttribute expectedSdfObjectTagAttrib : expectedSdfObjectTagAttribs) {
							expectedAttribs.add(expectedSdfObjectTagAttrib.getAttributeName());
						}
					}
					getErrors().add(new SdfObjectTagAttributeInvalidError(tagInfo.getLineNo(), attrib.getName(),
							expectedAttribs));
				}
			}
		}
	}

	/**
	 * Validations for all attribute list values from a custom list id need to be included in ns_manifest as features
	 */
	private void validateAttributeListValueFeature(SdfObjectParser.BaseTagInfo tagInfo, SdfObjectParser.Attribute attrib,
			SdfObjectTagAttribute sdfTagAttrib) throws IOException {
		// check if there are any required features missing for this list value
		if (Type.LIST.equals(sdfTagAttrib.getType())) {
			// Gathers the features tied to this value across every static list id the schema
			// gives.
			List<String> attributeValueFeatures = getAttributeListValueFeatures(attrib.getValue(),
					sdfTagAttrib.getStaticListId());
			// Only features also found in the features static list can count as missing; the
			// "true" requirement is passed to the manifest lookup.
			List<String> missingAttributeValueFeatures = getMissingFeatures(attributeValueFeatures, "true");
			if (missingAttributeValueFeatures.size() > 0) {
				// The names are joined with ", ", and the trailing separator is cut off below, so
				// [A, B] becomes "A, B".
				StringBuilder sb = new StringBuilder();
				for (String missingListFeature : missingAttributeValueFeatures) {
					sb.append(missingListFeature).append(", ");
				}
				SdfObjectError sdfObjectError = new SdfObjectError(tagInfo.getLineNo(),
						SdfObjectErrorCode.SDF0011,
						Messages.bind(Messages.msg_missing_attribute_list_value_feature_error,
								new String[] { sb.substring(0, sb.length() - 2), attrib.getValue(), attrib.getName() }));
				// The SDF0011 entry is added with its warning flag cleared.
				sdfObjectError.setWarning(false);
				getErrors().add(sdfObjectError);
			}
		}
	}

	/**
	 * Returns a list of feature names the object uses, but they needed to be added to ns_manifest for it to be valid.
	 *
	 * @return A list of feature names the object uses, but they needed to be added to ns_manifest for it to be valid.
	 * @throws IOException
	 */
	private List<String> getMissingFeatures(List<String> features, String req) throws IOException {
		// A feature missing from the manifest list, or any listed feature when that list is null
		// or empty, is reported. A feature repeated in the input is reported once per occurrence.
		List<String> missingFeatures = new ArrayList<String>();
		List<String> manifestFeatures = getManifestModel().getFeatures(req);
		List<String> featuresStaticList = getFeaturesStaticListValues();
		for (String feature : features) {
			if (featuresStaticList.contains(feature)) {
				if (manifestFeatures == null || manifestFeatures.size() == 0) {
					missingFeatures.add(feature);
				} else {
					if (!manifestFeatures.contains(feature)) {
						missingFeatures.add(feature);
					}
				}
			}
		}
		return missingFeatures;
	}

	/**
	 * @return string values of the "features" static list.
	 */
	private List<String> getFeaturesStaticListValues() {
		// Collects the string value of each entry in the features static list for this engine
		// version.
		List<String> featuresStaticListValues = new ArrayList<String>();
		SdfStaticList featuresStaticList = SdfCodeCompletion.getStaticList(getEngineVersion(), "features");
		for (Value val : featuresStaticList.getValues()) {
			featuresStaticListValues.add(val.getValue());
		}
		return featuresStaticListValues;
	}

	/**
	 * @return A list of attribute list value features based on its attribute value and static list id if exists
	 */
	private List<String> getAttributeListValueFeatures(String attributeValue, String staticListId) {
		List<String> attributeListValueFeatures = new ArrayList<String>();
		// The id may name several lists separated by commas; a value like "a,b" looks up both.
		// Parts are not trimmed, ids with no matching list are skipped, and the features found are
		// concatenated with duplicates kept.
		String[] multipleStaticListValues = staticListId.split(",");
		for (int i = 0; i < multipleStaticListValues.length; i++) {
			SdfStaticList staticList = SdfCodeCompletion.getStaticList(getEngineVersion(), multipleStaticListValues[i]);
			if (staticList != null) {
				List<String> valueFeatures = staticList.getListValueFeatures(attributeValue);
				if (valueFeatures != null) {
					attributeListValueFeatures.addAll(valueFeatures);
				}
			}
		}
		return attributeListValueFeatures;
	}
}

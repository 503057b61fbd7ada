/*
 * Checks the attributes of every tag in a parsed SDF object file against the tag definitions that
 * SdfCodeCompletion returns for the engine version. validate() runs the base checks first, then
 * skips saved-search objects, and goes on only when the root tag is a known record type. Three
 * recursive walks then check mandatory attributes, unknown attributes and attribute values. Each
 * walk builds the tag-name path from the root to the current tag and uses it for definition
 * lookups. Every check adds to the shared list from getErrors(), and validate returns true only
 * when that list is empty at the end; workflow objects also get a per-state trigger-type
 * uniqueness check.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.codeCompletion.SdfStaticList;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.metadata.Value;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.Attribute;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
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
import org.apache.commons.lang3.StringUtils;

public class SdfObjectTagAttributeValidator extends BaseSdfObjectValidator {

	/**
	 * Sentinel scriptid value. validateScriptIdValue reports it as "not specified" only for nested
	 * tags, whose tag path has more than one entry; on a root tag it goes through the normal
	 * length and format checks instead.
	 */
	private static final String SCRIPT_ID_NOT_SPECIFIED = "[SCRIPT_ID_NOT_SPECIFIED]";

	public SdfObjectTagAttributeValidator(File parentProject, String workspaceFolder, float engineVersion,
			File sdfObjectFile) {
		super(parentProject, workspaceFolder, engineVersion, sdfObjectFile);
	}
	
	/**
	 * Same as the other constructor, but hands an already-built parser to the base class instead
	 * of leaving parser creation to it.
	 */
	public SdfObjectTagAttributeValidator(File parentProject, String workspaceFolder, float engineVersion,
			File sdfObjectFile, SdfObjectParser objectParser) {
		super(parentProject, workspaceFolder, engineVersion, sdfObjectFile, objectParser);
	}

	@Override
	public boolean validate() throws Exception {
		if (!super.validate()) {
			return false;
		}
		
		// Saved-search objects return true here before any attribute check, whatever the tag
		// definitions say.
		if(SuiteCloudUtil.isSavedSearchObject(getObjectParser().getRootTag())) {
			return true;
		}
		
		List<String> tagNameTree = new ArrayList<String>();
		tagNameTree.add(getObjectParser().getRootTag());
		
		// Looks up the root tag with a one-element path; when there is no record-type definition
		// for it, none of the attribute checks run and the result depends only on errors already
		// recorded.
		if (SdfCodeCompletion.getSdfObjectTag(getEngineVersion(), tagNameTree,
				ObjectType.RECORD_TYPE) != null) {

			BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();
			
			// Each of the three walks handles a tag's children before the tag itself, so errors
			// for descendants are added to the list before errors for their ancestors.
			validateMandatoryAttributes(rootTagInfo, tagNameTree);

			validateInvalidAttributes(rootTagInfo, tagNameTree);

			validateAttributesValue(rootTagInfo, tagNameTree);

			// Checking ScriptId must match filename
			Attribute scriptIdAttrib = rootTagInfo.getAttribute("scriptid");
			// When scriptid is absent this check is skipped; otherwise the file name without
			// extension must equal it exactly, e.g. customrecord_x.xml passes only with scriptid
			// "customrecord_x".
			if (scriptIdAttrib != null) {
				if (!FilenameUtils.getBaseName(getObjectFile().getName()).equals(scriptIdAttrib.getValue())) {
					getErrors().add(new SdfObjectTagAttributeValueScriptIdMustMatchFilenameError(rootTagInfo.getLineNo()));
				}
			}
			
			// Workflow action triggertype values must be unique within a workflow state
			if("workflow".equals(rootTagInfo.getTagName())) {
				validateTriggerTypes(rootTagInfo);
			}
		}

		return getErrors().size() > 0 ? false : true;
	}

	/**
	 * Counts, for each workflowstate under each workflowstates element, how often every
	 * triggertype value occurs among that state's workflowactions children; a second pass over the
	 * same children then reports each action whose value occurs two or more times. Two actions
	 * sharing a trigger therefore produce two errors, one per line. Counts restart for each state,
	 * so the same trigger in different states is allowed, and actions without a triggertype are
	 * ignored in both passes.
	 */
	private void validateTriggerTypes(BaseTagInfo rootTagInfo) {
		
		if(rootTagInfo.getChildTagsInfo()!=null) {
			List<BaseTagInfo> workflowStatesTagInfos = getChildTagInfo(rootTagInfo, "workflowstates");
			for(BaseTagInfo workflowStatesTagInfo : workflowStatesTagInfos) {
				List<BaseTagInfo> workflowStateTagInfos = getChildTagInfo(workflowStatesTagInfo, "workflowstate");
				for(BaseTagInfo workflowStateTagInfo : workflowStateTagInfos) {
					Map<String, Integer> triggerTypeValCnt = new HashMap<String, Integer>();
					List<BaseTagInfo> workflowActionsTagInfos = getChildTagInfo(workflowStateTagInfo, "workflowactions");
					for(BaseTagInfo tagWithTriggerTypeAttrib : workflowActionsTagInfos) {
						String triggerTypeVal = tagWithTriggerTypeAttrib.getAttributeValue("triggertype");
						if(triggerTypeVal==null) {
							continue;
						}
						
						if(!triggerTypeValCnt.containsKey(triggerTypeVal)) {
							triggerTypeValCnt.put(triggerTypeVal, 1);
						}
						else {
							triggerTypeValCnt.put(triggerTypeVal, triggerTypeValCnt.get(triggerTypeVal) + 1);
						}
					}
					
					for(BaseTagInfo tagWithTriggerTypeAttrib : workflowActionsTagInfos) {
						String triggerTypeVal = tagWithTriggerTypeAttrib.getAttributeValue("triggertype");
						
						if(triggerTypeVal==null) {
							continue;
						}
						
						// The map lookup cannot miss here, because every non-null value in this
						// list was counted in the first pass.
						if(triggerTypeValCnt.get(triggerTypeVal) >= 2) {
							getErrors().add(new SdfObjectTagAttributeValueDuplicateTriggerTypeError(tagWithTriggerTypeAttrib.getLineNo(), 
									triggerTypeVal));
						}
					}
				}
			}
		}
	}

	/**
	 * Checks presence only: each mandatory attribute from the definition for this path must appear
	 * by name on the tag. An attribute that is present but has an empty value is reported by
	 * validateAttributesValue instead.
	 */
	private void validateMandatoryAttributes(BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {

		for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			// A fresh copy per child is needed because the parent's path is reused for every
			// sibling; appending in place would give the second sibling a path that also contains
			// the first sibling.
			List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateMandatoryAttributes(childTagInfo, childTagNameTree);
		}

		List<SdfObjectTagAttribute> mandatoryAttribs = SdfCodeCompletion.getSdfObjectTagMandatoryAttributes(
				getEngineVersion(), tagNameTree, ObjectType.RECORD_TYPE);
		if (mandatoryAttribs != null) {
			for (SdfObjectTagAttribute mandatoryAttrib : mandatoryAttribs) {

				boolean mandatoryAttribExists = false;

				if (tagInfo.getAttributes() != null) {
					for (Attribute actualAttrib : tagInfo.getAttributes()) {
						if (actualAttrib.getName().equals(mandatoryAttrib.getAttributeName())) {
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
	 * Tag attribute values validation
	 * 
	 * @param tagInfo
	 * @param tagNameTree
	 * @throws Exception 
	 */
	private void validateAttributesValue(BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {

		// Checks values only for attributes that have a definition at this path; attributes
		// without one are skipped here and are reported by validateInvalidAttributes.
		for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateAttributesValue(childTagInfo, childTagNameTree);
		}
		
		if (tagInfo.getAttributes() != null) {
			for (Attribute attrib : tagInfo.getAttributes()) {
				
				// On a custom record's custom entry form, the "standard" attribute is left out of
				// every value check.
				if(SdfCustomObjectUtil.isCustomRecordCustomEntryForm(tagInfo)) {
					if("standard".equals(attrib.getName())) {
						continue;
					}
				}
				
				SdfObjectTagAttribute sdfTagAttrib = SdfCodeCompletion.getSdfObjectTagAttribute(getEngineVersion(),
						tagNameTree, attrib.getName(), ObjectType.RECORD_TYPE);
				if (sdfTagAttrib == null) {
					continue;
				}

				// Read before the checks so that a null list means the attribute has no fixed set
				// of allowed values.
				List<String> expectedTagAttribVals = sdfTagAttrib.getSdfObjectTagValues();
				
				// Mandatory attribute should have a value not null
				if(sdfTagAttrib.isMandatory()) {
					// StringUtils.isEmpty treats both null and "" as empty, so either produces the
					// mandatory-empty error.
					if(StringUtils.isEmpty(attrib.getValue())) {
						getErrors().add(new SdfObjectTagMandatoryAttributeEmptyError(tagInfo.getLineNo(), tagInfo.getTagName(),
								attrib.getName()));
					}
				}
				
				if ("scriptid".equals(attrib.getName())) {
					// The definition's default value is used as the prefix every scriptid at this
					// path must start with.
					validateScriptIdValue(attrib, sdfTagAttrib.getDefaultValue(), tagInfo, tagNameTree);
				}

				// File references pass through three stages: format (wildcards accepted only for
				// the ALLOW_WILDCARD type), existence, then an ".xml" ending. The first failing
				// stage produces its error and the later stages do not run. For example, an
				// existing file ending in ".js" gets the invalid-file-type error listing ".xml".
				if (Type.FILE_REFERENCE_ALLOW_WILDCARD.equals(sdfTagAttrib.getType())
						|| Type.FILE_REFERENCE_NO_WILDCARD.equals(sdfTagAttrib.getType())) {
					ProjectService projectService = new ProjectService(new ManifestService());
					// The customization-project flag is computed for every file-reference
					// attribute but is used only by the format error.
					boolean customizationProj = projectService.isCustomizationProject(getParentProject());
					
					if (SuiteCloudUtil.validFileReferenceFormat(getParentProject(), attrib.getValue(),
							!Type.FILE_REFERENCE_NO_WILDCARD.equals(sdfTagAttrib.getType()))) {
						if (SuiteCloudUtil.fileReferenceExists(getParentProject(), attrib.getValue())) {
							boolean isValidFileExtension = false;
							String[] validFileExtensions = { ".xml" };

							for (String validFileExtension : validFileExtensions) {
								if (attrib.getValue().endsWith(validFileExtension)) {
									isValidFileExtension = true;
									break;
								}
							}

							if (!isValidFileExtension) {
								getErrors().add(new SdfObjectTagValueFileReferenceInvalidFileTypeError(tagInfo.getLineNo(),
										attrib.getName(), attrib.getValue(), validFileExtensions));
							}
						} else {
							getErrors().add(new SdfObjectTagAttributeValueFileReferenceNotExistsError(tagInfo.getLineNo(),
									attrib.getValue(), getObjectFile().getName()));
						}
					} else {
						getErrors()
								.add(new SdfObjectTagAttributeValueFileReferenceFormatInvalidError(tagInfo.getLineNo(),
										attrib.getValue(), getObjectFile().getName(), customizationProj));
					}
				}

				if (Type.VERSION.equals(sdfTagAttrib.getType())) {
					// Requires three dot-separated digit groups: "1.0.2" passes, while "1.0" and
					// "1.0.2-beta" fail.
					if (!attrib.getValue().matches("^\\d+\\.\\d+\\.\\d+$")) {
						getErrors().add(new SdfObjectTagAttributeValueVersionFormatInvalidError(tagInfo.getLineNo(),
								attrib.getName(), attrib.getValue(), getObjectFile().getName()));
					}
				}
				
				// Runs for every defined attribute; only LIST-type attributes are actually checked
				// for required features.
				validateAttributeListValueFeature(tagInfo, attrib, sdfTagAttrib);

				// Now validate against actual values defined within the specific object definition
				if (expectedTagAttribVals != null) {
					boolean attribValInList = false;
					for (String sdfObjectTagAttribVal : expectedTagAttribVals) {
						if (attrib.getValue().equals(sdfObjectTagAttribVal)) {
							attribValInList = true;
						}
					}

					if (!attribValInList) {
						getErrors().add(new SdfObjectTagAttributeValueInvalidError(tagInfo.getLineNo(),
								attrib.getName(), expectedTagAttribVals));
					}
				}

			}
		}
	}

	/**
	 * Validating scriptId value
	 * @param attribute
	 * @param tagInfo
	 * @param tagNameTree
	 * @throws IOException 
	 */
	private void validateScriptIdValue(Attribute attribute, String scriptIdPrefix, BaseTagInfo tagInfo, List<String> tagNameTree) throws IOException {
		// Checks run in this order: sentinel, length, character format, reserved "cseg" rules,
		// prefix, duplicates in the index. A failure in the first three or in the prefix stage
		// returns immediately; the "cseg" errors do not stop the later checks.
		if(tagNameTree.size() > 1) {
			if(SCRIPT_ID_NOT_SPECIFIED.equals(attribute.getValue())) {
				getErrors().add(new SdfObjectTagAttributeValueScriptIdNotSpecifiedError(tagInfo.getLineNo()));
				return;
			}
		}
		
		//Default (max length)
		int scriptIdMaxLength = 30;
		SdfObjectTag sdfObjTag = (SdfObjectTag) tagInfo.getSdfBaseTag();
		
		if(sdfObjTag.getAttribute("scriptid").getMaxLength()!=null) {
			scriptIdMaxLength = sdfObjTag.getAttribute("scriptid").getMaxLength();
		}
		
		// Length is checked before format, so an over-long id that also contains uppercase letters
		// reports only the length error.
		if(attribute.getValue().length() >  scriptIdMaxLength) {
			getErrors().add(new SdfObjectTagAttributeScriptIdMaxLengthError(tagInfo.getLineNo(), attribute.getName(),
					scriptIdMaxLength));
			return;
		}

		// Only lowercase letters, digits and underscores are accepted; "custrecord_Abc" or an id
		// containing "-" fails.
		if (!attribute.getValue().matches("^[a-z0-9_]+$")) {
			getErrors().add(new ScriptIdInvalidFormat(tagInfo.getLineNo()));
			return;
		}
		
		// "cseg" is reserved for custom segments
		String scriptId = tagInfo.getAttributeValue("scriptid")!=null ? tagInfo.getAttributeValue("scriptid") : "";
		// Matches ids such as "custrecord_cseg_x" (contains "_cseg") or "cseg_region" (starts with
		// "cseg").
		if (scriptId.contains("_cseg") || scriptId.startsWith("cseg")) {

			// On the root tag, custom fields get SDF0063; other objects get SDF0070 only when the
			// id starts with "cseg" and is not a custom segment script id. On nested tags, only
			// custom fields are reported.
			if (tagInfo.getTagName().equals(tagNameTree.get(0))) {
				//Error if it is a customfield and using reserved word named "cseg"
				if (SuiteCloudUtil.isCustomField(tagInfo.getTagName())) {
					getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0063,
							Messages.msg_custom_segment_field_script_id_starts_with_cseg));
				} else if (!SuiteCloudUtil.isCustomSegmentScriptId(scriptId) && scriptId.startsWith("cseg")) {
					//Error if an object is using reserved word "cseg"
					getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0070,
							Messages.msg_custom_segment_reserved_script_id));
				}
			} else if (SuiteCloudUtil.isCustomField(tagInfo.getTagName())) {
				getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0063,
						Messages.msg_custom_segment_field_script_id_starts_with_cseg));
			}
		}
		
		/**
		 * ScriptId must always start with a certain prefix
		 */
		if(scriptIdPrefix!=null) {
			// The value must start with the prefix and be longer than it: with prefix
			// "custrecord", "custrecord_x" passes, while "custrecord" and "x_custrecord" fail. The
			// error type depends on whether the tag is nested.
			if(!attribute.getValue().startsWith(scriptIdPrefix) ||
					attribute.getValue().equals(scriptIdPrefix)) {
				if(tagNameTree.size() > 1) {
					getErrors().add(new SdfObjectSubrecordScriptIdInvalidError(tagInfo.getLineNo(), scriptIdPrefix));
				} else {
					getErrors().add(new SdfObjectRecordScriptIdInvalidError(tagInfo.getLineNo(), scriptIdPrefix));
				}
				return;
			}
		}
		
		// The duplicate check runs only when the index and both nested script id lists are
		// available; otherwise it is silently skipped.
		if (getSdfIndex() != null &&
			getSdfIndex() != null && getSdfIndex().getScriptIds() != null &&
			getSdfIndex() != null && getSdfIndex().getScriptIds() != null && getSdfIndex().getScriptIds().getScriptIds() != null) {
		
			List<ScriptId> listOfScriptIds = getSdfIndex().getScriptIds().getScriptIds();
			
			String relativeScriptId = SuiteCloudUtil.getRelativeScriptId(tagInfo);
			
			// When the first and last positions of an equal ScriptId differ, the relative id
			// appears at least twice in the index list, and that counts as a duplicate.
			if (listOfScriptIds.indexOf(new ScriptId(relativeScriptId)) != listOfScriptIds.lastIndexOf(new ScriptId(relativeScriptId))) {
				getErrors().add(new SdfObjectTagAttributeValueDuplicateScriptId(tagInfo.getLineNo(), attribute.getValue()));
			}
		}
	}

	/**
	 * Tag attributes validation, attribute name and location
	 * 
	 * @param tagInfo
	 * @param tagNameTree
	 * @throws Exception 
	 */
	private void validateInvalidAttributes(BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {

		// Reports each attribute that has no definition at this tag path. The error lists every
		// attribute name the definition does allow, or an empty list when the path has none.
		for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateInvalidAttributes(childTagInfo, childTagNameTree);
		}

		if (tagInfo.getAttributes() != null) {
			for (Attribute attrib : tagInfo.getAttributes()) {
				
				SdfObjectTagAttribute sdfTagAttrib = SdfCodeCompletion.getSdfObjectTagAttribute(getEngineVersion(),
						tagNameTree, attrib.getName(), ObjectType.RECORD_TYPE);
				if (sdfTagAttrib == null) {
					
					List<SdfObjectTagAttribute> expectedSdfObjectTagAttribs = SdfCodeCompletion
							.getSdfObjectTagAttributes(getEngineVersion(), tagNameTree, ObjectType.RECORD_TYPE);

					List<String> expectedAttribs = new ArrayList<String>();
					if (expectedSdfObjectTagAttribs != null) {
						for (SdfObjectTagAttribute expectedSdfObjectTagAttrib : expectedSdfObjectTagAttribs) {
							expectedAttribs.add(expectedSdfObjectTagAttrib.getAttributeName());
						}
					}
					
					// Allow translate attribute in order to support subrecord translation
					if("translate".equals(attrib.getName())) {
						// "translate" is accepted only when the tag's base definition references
						// translationcollection.strings.string; without refs it is reported like
						// any other unknown attribute.
						if(tagInfo.getSdfBaseTag().getRefs()!=null && 
							tagInfo.getSdfBaseTag().getRefs().contains("translationcollection.strings.string")) {
							continue;
						}
					}

					getErrors().add(new SdfObjectTagAttributeInvalidError(tagInfo.getLineNo(), attrib.getName(),
							expectedAttribs));
				}
			}
		}
	}
	
	private void validateAttributeListValueFeature(BaseTagInfo tagInfo, Attribute attrib, SdfObjectTagAttribute sdfTagAttrib) throws IOException {
		// Checking existence of list value features
		if (Type.LIST.equals(sdfTagAttrib.getType())) {
			
			// Collects the features tied to the chosen value across the attribute's static lists,
			// then keeps only those the manifest lacks.
			List<String> attributeValueFeatures = getAttributeListValueFeatures(attrib.getValue(), sdfTagAttrib.getStaticListId());
			List<String> missingAttributeValueFeatures = getMissingFeatures(attributeValueFeatures, "true");
			if (missingAttributeValueFeatures.size() > 0) {
				// Joins the missing features as "a, b, "; the list is non-empty here, so trimming
				// the last two characters leaves "a, b".
				StringBuilder sb = new StringBuilder();
				for (String missingListFeature : missingAttributeValueFeatures) {
					sb.append(missingListFeature).append(", ");
				}
				SdfObjectError sdfObjectError = new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0011,
						Messages.bind(Messages.msg_missing_attribute_list_value_feature_error,
								new String[] { sb.substring(0, sb.length() - 2), attrib.getValue(), attrib.getName() }));
				// Marked as an error rather than a warning; it is added to the same list that
				// decides validate's result.
				sdfObjectError.setWarning(false);
				getErrors().add(sdfObjectError);				
			}
		}
	}
	
	/**
	 * A feature counts as missing only when it is a known value of the "features" static list and
	 * the manifest features for req are null, empty or do not include it. Names outside that
	 * static list are never reported. This file always passes "true" as req.
	 */
	private List<String> getMissingFeatures(List<String> features, String req) throws IOException{
		
		List<String> missingFeatures = new ArrayList<String>();
		List<String> manifestFeatures = getManifestModel().getFeatures(req);
		List<String> featuresStaticList = getFeaturesStaticListValues();

		for (String feature : features) {
			if (featuresStaticList.contains(feature)
					&& (manifestFeatures == null || manifestFeatures.size() == 0 || !manifestFeatures.contains(feature))) {
				missingFeatures.add(feature);
			}
		}

		return missingFeatures;
	}

	private List<String> getFeaturesStaticListValues() {
		List<String> featuresStaticListValues = new ArrayList<String>();
		// Collects the plain value strings of the "features" static list for the current engine
		// version, for membership tests in getMissingFeatures.
		SdfStaticList featuresStaticList = SdfCodeCompletion.getStaticList(getEngineVersion(), "features");
		for (Value val : featuresStaticList.getValues()) {
			featuresStaticListValues.add(val.getValue());
		}

		return featuresStaticListValues;
	}

	private List<String> getAttributeListValueFeatures(String attributeValue, String staticListId) {
		List<String> attributeListValueFeatures = new ArrayList<String>();
		// The static list id may name several lists separated by commas, e.g. "a,b". Features for
		// the value are gathered from a and then from b; lists that do not exist are skipped, and
		// duplicates are kept.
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

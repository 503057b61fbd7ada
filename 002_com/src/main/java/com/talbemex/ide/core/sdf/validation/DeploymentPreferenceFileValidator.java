/*
 * Checks a deployment preference XML file of type HIDING or LOCKING and appends an SdfObjectError
 * to the inherited error list for each problem found. validate() runs the checks in a fixed order:
 * it skips customization projects, then runs the base checks, the preference type, the child tags,
 * the file and object references, the attribute names, the attribute values, and the pairing of
 * custom segments with their backing records. Most checks add errors and carry on instead of
 * stopping, so the final result depends only on whether the error list ends empty. The file
 * references are matched against the project's deploy file, the file-attribute index and the files
 * on disk. The attribute checks walk the code-completion schema using a list of tag names that
 * runs from the root down to the current tag.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.model.Deploy;
import com.talbemex.ide.core.sdf.model.Files;
import com.talbemex.ide.core.sdf.model.Objects;
import com.talbemex.ide.core.sdf.model.Path;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.SdfIndexUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.Attribute;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.suiteapp.index.AttributeFile;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Validator for preference files; the project, engine version, object file and parsed tag tree all
 * come from the base class.
 */
public class DeploymentPreferenceFileValidator extends BaseSdfObjectValidator {

	public DeploymentPreferenceFileValidator(File parentProject, String workspaceFolder, float engineVersion,
			File objectFile, SdfObjectParser objectParser) {
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
	}

	@Override
	public boolean validate() throws Exception {
		// if this is customization project, nothing to be validated
		ProjectService projectService = new ProjectService(new ManifestService());
		// Customization projects pass right away, before the base validation runs, so no errors
		// are collected for them.
		if (projectService.isCustomizationProject(getParentProject())) {
			return true;
		}

		// A failed base validation stops here, so none of the preference-specific checks run on a
		// document the base checks rejected.
		if (!super.validate()) {
			return false;
		}
				
		BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();
		
		// A bad or missing type stops validation, because the later attribute-value checks look up
		// the schema by this type.
		if (!validatePreferenceType(rootTagInfo)) {
			return false;
		}
		
		validateInvalidChildTags(rootTagInfo);
		
		// Errors from this step are added to the list and do not short-circuit the steps that
		// follow.
		validateFileAndObjectReferences(rootTagInfo);
		
		// The tag-name tree starts with the root tag name, and each recursive call copies it and
		// appends one child name, so it always holds the path from the root.
		List<String> tagNameTree = new ArrayList<>();
		tagNameTree.add(getObjectParser().getRootTag());
		validateInvalidAttributes(rootTagInfo, tagNameTree);
		validateAttributesValue(rootTagInfo, tagNameTree);
		validateForCustomSegments(rootTagInfo);
		
		// The result is true only when no step, including the base validation, has left an error
		// in the list.
		return (getErrors().size() == 0);
	}

	/**
	 * Within each apply tag, every object that is a custom segment must be joined by its backing
	 * custom record, and the reverse also holds. Example: an apply lists only segment X, the
	 * counterpart id Y is derived from X, Y is not among that apply's object ids, so SDF0094 is
	 * reported on X's line.
	 */
	private void validateForCustomSegments(BaseTagInfo rootTagInfo) {
		List<BaseTagInfo> applyTagsInfoList = rootTagInfo.getChildTagsInfo("apply");
		for (BaseTagInfo applyTagInfo : applyTagsInfoList) {
			List<BaseTagInfo> objectTagInfoList = applyTagInfo.getChildTagsInfo("object");
			List<String> applyObjectScriptIds = getApplyObjectScriptIds(objectTagInfoList);
			for (BaseTagInfo objectTag : objectTagInfoList) {
				String scriptId = objectTag.getTagValue();
				if (scriptId != null && StringUtils.isNotEmpty(scriptId) 
					&& (SuiteCloudUtil.isCustomSegmentScriptId(scriptId) 
						|| SuiteCloudUtil.objectIsBackingCustomRecord(scriptId))) {
					String scriptIdToSeek = "";
					if (SuiteCloudUtil.isCustomSegmentScriptId(scriptId)) {
						scriptIdToSeek = SuiteCloudUtil.getBackingCustomRecordScriptId(scriptId);						
					} else if (SuiteCloudUtil.objectIsBackingCustomRecord(scriptId)) {
						scriptIdToSeek = SuiteCloudUtil.getCustomSegmentScriptIdFromBackingCustomRecord(scriptId);
					}
					// The lookup is limited to the object ids of the same apply tag, so a
					// counterpart listed under a different apply does not satisfy the rule.
					if (!applyObjectScriptIds.contains(scriptIdToSeek)) {
						getErrors().add(new SdfObjectError(objectTag.getLineNo(), 
								SdfObjectErrorCode.SDF0094, 
								Messages.msg_custom_segment_preference_must_be_applied_to_both_cseg_and_backing_custom_record));					
					}
				}
			}
		}
	}

	/**
	 * Returns an empty list for a null input; null tag values are kept as null entries.
	 */
	private List<String> getApplyObjectScriptIds(List<BaseTagInfo> objectTagInfoList) {
		List<String> scriptIds = new ArrayList<String>();
		if (objectTagInfoList != null) {
			for (BaseTagInfo objectTagInfo : objectTagInfoList) {
				scriptIds.add(objectTagInfo.getTagValue());
			}
		}
		return scriptIds;
	}

	/**
	 * The check runs only when the root tag is named "preference"; any other root passes. At most
	 * one branch fires, so one error at most: an empty type gives SDF0037, HIDING outside a file
	 * named exactly hiding.xml gives SDF0033, the same holds for LOCKING and locking.xml, and any
	 * other value gives SDF0036. Example: type HIDING in locking.xml produces SDF0033 that names
	 * hiding.xml.
	 */
	private boolean validatePreferenceType(BaseTagInfo rootTagInfo) {
		boolean hasErrors = false;
		
		if ("preference".equals(rootTagInfo.getTagName())) {
			String preferenceType = rootTagInfo.getAttributeValue("type");
			
			if (preferenceType == null || preferenceType.trim().equals("")) {
				getErrors().add(new SdfObjectError(rootTagInfo.getLineNo(), SdfObjectErrorCode.SDF0037, Messages.bind(Messages.msg_preference_empty_type, getObjectFile().getName())));
				hasErrors = true;
			} else if ("HIDING".equals(preferenceType) && !"hiding.xml".equals(getObjectFile().getName())) {
				getErrors().add(new SdfObjectError(rootTagInfo.getLineNo(), SdfObjectErrorCode.SDF0033, Messages.bind(Messages.msg_preference_invalid_type_for_file, "hiding.xml")));
				hasErrors = true;
			} else if ("LOCKING".equals(preferenceType) && !"locking.xml".equals(getObjectFile().getName())) {
				getErrors().add(new SdfObjectError(rootTagInfo.getLineNo(), SdfObjectErrorCode.SDF0033, Messages.bind(Messages.msg_preference_invalid_type_for_file, "locking.xml")));
				hasErrors = true;
			} else if (!"HIDING".equals(preferenceType) && !"LOCKING".equals(preferenceType)) {
				getErrors().add(new SdfObjectError(rootTagInfo.getLineNo(), SdfObjectErrorCode.SDF0036, Messages.bind(Messages.msg_preference_invalid_type)));
				hasErrors = true;
			}
		}
		return (!hasErrors);
	}

	/**
	 * Walks every apply tag to check its action, its paths and, for LOCKING, its objects. After
	 * that, HIDING runs one check over the files that no path references.
	 */
	private void validateFileAndObjectReferences(BaseTagInfo tagInfo) {
		try {
			List<BaseTagInfo> applyTagsInfo = tagInfo.getChildTagsInfo("apply");
			if (applyTagsInfo != null) {		
				List<String> pathsReferenced = new ArrayList<String>();
				List<String> actions = getActionValues(applyTagsInfo);
				// The default action is read from the parser's root tag. Both the apply actions
				// and the wildcard fallback elsewhere are compared against it.
				String defaultAction = getObjectParser().getTagInfo().getAttributeValue("defaultAction");
				for (BaseTagInfo applyTagInfo : applyTagsInfo) {
					String applyAction = applyTagInfo.getAttributeValue("action");
					if (applyAction != null && applyAction.equals(defaultAction)) {
						getErrors().add(new SdfObjectError(applyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0042, Messages.bind(Messages.msg_preference_action_must_not_same_as_default_action, applyAction)));
					}
					// Collections.frequency also counts null, so two apply tags that both lack an
					// action each get SDF0043. Each occurrence of a repeated action is flagged,
					// not only the second one.
					int actionFrequecy = Collections.frequency(actions, applyAction);
					if (actionFrequecy > 1) {
						getErrors().add(new SdfObjectError(applyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0043, Messages.bind(Messages.msg_preference_duplicate_action, applyAction)));
					}
					List<BaseTagInfo> pathsTagInfo = applyTagInfo.getChildTagsInfo("path");
					// Paths from every apply tag are collected here so the HIDING check after the
					// loop can see all of them at once.
					pathsReferenced.addAll(getPathValues(pathsTagInfo));
					validateFileReferences(pathsTagInfo);
					validatePathsAgainstFileAttributes(applyTagInfo);
					// Object references are checked only for LOCKING preferences.
					if ("LOCKING".equals(tagInfo.getAttribute("type").getValue())) {
						validateObjectReferences(applyTagInfo.getChildTagsInfo("object"));
					}
				}
				
				// This runs only after the loop, once pathsReferenced holds the paths from every
				// apply tag.
				if ("HIDING".equals(tagInfo.getAttribute("type").getValue())) {
					validateUnreferencedPathsAgainstFileAttributes(tagInfo, pathsReferenced, defaultAction);				
				}
			}
		} catch (Exception e) {
			Log.debug(e);
		}
	}
	
	/*
	 * Validation in case of hide
	 * Make sure that the files that are not in the reference list have their
	 * cor m_files properties with the correct values based on the defaultAction
	 * attribute. If the defaultAction value is HIDE, these files need to have 
	 * both cor m_files HideInBundle and bundleable as "T"
	 */
	private void validateUnreferencedPathsAgainstFileAttributes(BaseTagInfo tagInfo, List<String> referencedPaths, String defaultAction) {
		// Per-file failures are only counted here (displayError is false), and the count is
		// reported as a single SDF0057 on the root tag's line.
		List<com.talbemex.ide.core.suiteapp.index.File> indexedFiles = getSdfIndex().getFiles().getFiles();
		int filesWithErrorsCounter = 0;
		boolean hasErrors;
		for (com.talbemex.ide.core.suiteapp.index.File file : indexedFiles) {
			// Index names are project-relative, so "~/" is added to compare them with path tag
			// values written in that form.
			String targetPathString = "~/" + file.getName();
			// With no referenced paths, every indexed file is checked against the default action.
			if (referencedPaths == null || referencedPaths.size() < 1) {
				if (!validateFileAgainstAttributes(tagInfo, file.getName(), defaultAction, false)) {
					filesWithErrorsCounter += 1;
				}
			} else {
				hasErrors = false;
				boolean isReferenced = false;
				for (String referencedPath : referencedPaths) {
					if (targetPathString.startsWith(referencedPath.replace("*", ""))) {
						isReferenced = true;
					}
				}
				if (!isReferenced) {
					if (!validateFileAgainstAttributes(tagInfo, file.getName(), defaultAction, false)) {
						hasErrors = true;
					}
				}
				if (hasErrors) {
					filesWithErrorsCounter += 1;
				}
			}
		}
		if (filesWithErrorsCounter > 0) {
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0057, Messages.bind(Messages.msg_preference_hide_attribute_not_match_other_files, Integer.toString(filesWithErrorsCounter))));
		}
	}

	/**
	 * Null actions are kept so that duplicate counting sees them.
	 */
	private List<String> getActionValues(List<BaseTagInfo> applyTags) {
		List<String> actions = new ArrayList<String>();
		for (BaseTagInfo applyTagInfo : applyTags) {
			actions.add(applyTagInfo.getAttributeValue("action"));
		}
		return actions;
	}

	/**
	 * Keeps document order and null values. The result feeds both the duplicate-path count and the
	 * HIDING list of referenced paths.
	 */
	private List<String> getPathValues(List<BaseTagInfo> pathTags) {
		List<String> paths = new ArrayList<String>();
		for (BaseTagInfo pathTagInfo : pathTags) {
			paths.add(pathTagInfo.getTagValue());
		}
		return paths;
	}
	
	/*
	 * Validate referenced files at paths against their attributes
	 * If the wildcard character is in the path, validate against the
	 * attributes of each file that is included within that folder path
	 */
	private void validatePathsAgainstFileAttributes(BaseTagInfo applyTagInfo) {
		// When the apply tag has no action, or an empty one, the parent's defaultAction is used.
		// If neither is set, none of this apply's paths are checked against file attributes.
		String action = applyTagInfo.getAttributeValue("action");
		if (action == null || StringUtils.isEmpty(action)) {
			action = applyTagInfo.getParentTagInfo().getAttributeValue("defaultAction"); 
		}
		
		if (action != null && !StringUtils.isEmpty(action)) {
			List<BaseTagInfo> pathTagsInfo = applyTagInfo.getChildTagsInfo("path");
			for (BaseTagInfo pathTagInfo : pathTagsInfo) {
				validatePathAgainstFileAttributes(pathTagInfo, action);
			}
		}
	}

	/**
	 * Paths that do not exist on disk are skipped here; SDF0024 for them comes from
	 * validateFileReferences.
	 */
	private void validatePathAgainstFileAttributes(BaseTagInfo pathTagInfo, String action) {
		String pathString = pathTagInfo.getTagValue();
		List<com.talbemex.ide.core.suiteapp.index.File> indexedFiles = getSdfIndex().getFiles().getFiles();
		if (pathTagInfo.getTagValue() != null && SuiteCloudUtil.fileReferenceExists(getParentProject(), pathTagInfo.getTagValue())) {
			if (pathString.endsWith("/*")) {
				for (com.talbemex.ide.core.suiteapp.index.File file : indexedFiles) {
					String targetPathString = pathString.replace("~/", "").replace("/*", "/");
					if (file.getName().startsWith(targetPathString)) {
						validateFileAgainstAttributes(pathTagInfo, file.getName(), action, true);
					}
				}
			} else {
				// A plain path becomes a single project-relative name by dropping "~/".
				validateFileAgainstAttributes(pathTagInfo, pathTagInfo.getTagValue().replace("~/", ""), action, true);
			}
		}
	}
	
	/**
	 * Returns true when the file passes and false when it fails; displayError decides whether
	 * failures are also added as errors. A file with no entry in the attribute index passes. HIDE
	 * needs hideInBundle and bundleable both "T", UNHIDE needs both "F", and any other action
	 * passes. Example: HIDE with hideInBundle "F" and bundleable "T" adds one SDF0031 and returns
	 * false.
	 */
	private boolean validateFileAgainstAttributes(BaseTagInfo pathTagInfo, String projectRelativeFilePath, String action, boolean displayError) {
		boolean retHasErrors = false;
		AttributeFile attributeFile = SdfIndexUtil.getFileAttributeFromIndex(getSdfIndex(), projectRelativeFilePath);
		if (attributeFile == null) {
			return true;
		}
		if ("HIDE".equals(action)) {
			if (!"T".equals(attributeFile.getHideInBundle())) {
				if (displayError) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0031, Messages.bind(Messages.msg_preference_hide_not_match_hideinbundle, projectRelativeFilePath, action, attributeFile.getHideInBundle())));
				}
				retHasErrors = true;
			}
			if (!"T".equals(attributeFile.getBundleable())) {
				if (displayError) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0032, Messages.bind(Messages.msg_preference_hide_not_match_bundleable, projectRelativeFilePath, action, attributeFile.getBundleable())));
				}
				retHasErrors = true;
			}
		} else if ("UNHIDE".equals(action)) {
			if (!"F".equals(attributeFile.getHideInBundle())) {
				if (displayError) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0031, Messages.bind(Messages.msg_preference_hide_not_match_hideinbundle, projectRelativeFilePath, action, attributeFile.getHideInBundle())));
				}
				retHasErrors = true;
			}
			if (!"F".equals(attributeFile.getBundleable())) {
				if (displayError) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0032, Messages.bind(Messages.msg_preference_hide_not_match_bundleable, projectRelativeFilePath, action, attributeFile.getBundleable())));
				}
				retHasErrors = true;
			}
		}
		return !retHasErrors;
	}

	/**
	 * Each path tag can collect several independent errors. Duplicates are counted only among the
	 * paths of the same apply tag, and every occurrence is flagged.
	 */
	private void validateFileReferences(List<BaseTagInfo> pathTagsInfo) throws Exception {
		List<String> pathValues = getPathValues(pathTagsInfo);
		for (BaseTagInfo pathTagInfo : pathTagsInfo) {
			
			// SDF0035 Duplicate apply referencing the same file
			int pathFrequency = Collections.frequency(pathValues, pathTagInfo.getTagValue());
			if (pathFrequency > 1) {
				getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0035, Messages.bind(Messages.msg_preference_duplicate_path, pathTagInfo.getTagValue())));
			}
			
			// A path tag with no value gets no checks beyond the duplicate count.
			if (pathTagInfo.getTagValue() != null) {
				// SDF0044 Reference FileCabinet path that doesn't start with the right prefix
				String prefix1 = "~/FileCabinet/SuiteApps/" + getManifestModel().getFullAppId() + "/";
				String prefix2 = "~/FileCabinet/Web Site Hosting Files/";
				if (!pathTagInfo.getTagValue().startsWith(prefix1) && !pathTagInfo.getTagValue().startsWith(prefix2)) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0044, Messages.bind(Messages.msg_preference_path_not_start_with_right_prefix, pathTagInfo.getTagValue(), prefix1, prefix2)));
				}
				
				// A wildcard path must carry appliesTo, and a plain path must not.
				if (pathTagInfo.getTagValue().endsWith("/*")) {
					// SDF0040 Wildcard apply doesn't have an appliesTo attribute 
					if (pathTagInfo.getAttributeValue("appliesTo") == null) {
						getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0040, Messages.bind(Messages.msg_preference_wildcard_no_appliesto, pathTagInfo.getTagValue())));
					}
				} else {
					// SDF0041 non-wildcard apply has an appliesTo attribute
					if (pathTagInfo.getAttributeValue("appliesTo") != null) {
						getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0041, Messages.bind(Messages.msg_preference_appliesto_no_wildcard, pathTagInfo.getTagValue())));
					}
				}

				// SDF0100 Invalid 'includeRoot' attribute.
				if (pathTagInfo.getAttributeValue("includeRoot") != null) {
					String appliesToValue = pathTagInfo.getAttributeValue("appliesTo");
					if (!"FILES_AND_FOLDERS".equals(appliesToValue)) {
				        getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0100, Messages.msg_preference_include_root_not_allowed));
				    }
				}
				else {
					String appliesToValue = pathTagInfo.getAttributeValue("appliesTo");
					if ("FILES_AND_FOLDERS".equals(appliesToValue)) {
                        getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0101, Messages.msg_preference_include_root_required_with_folders_or_files_and_folders));
					}
				}
				
				// SDF0024 Reference to file that doesn't exist.
				if (!SuiteCloudUtil.fileReferenceExists(getParentProject(), pathTagInfo.getTagValue())) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0024, Messages.bind(Messages.msg_preference_path_does_not_reference_existing_file, pathTagInfo.getTagValue())));
				}
	
				// SDF0025 Preference references file that is not included in the project build file.
				if (!fileIsInDeployFile(pathTagInfo.getTagValue())) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0025, Messages.msg_file_not_referenced_by_build_file));
				}
			}
		}
	}

	/**
	 * Runs only for LOCKING preferences. Object tags with no value are skipped. Duplicates are
	 * counted within the same apply tag, and each id must exist in the index and be covered by the
	 * deploy file.
	 */
	private void validateObjectReferences(List<BaseTagInfo> objectTagsInfo) throws Exception {
		List<String> objectValues = getObjectTagValues(objectTagsInfo);
		for (BaseTagInfo objectTagInfo : objectTagsInfo) {
			if (objectTagInfo.getTagValue() != null) {

				// SDF0034 Duplicate object references
				int objectFrequency = Collections.frequency(objectValues, objectTagInfo.getTagValue());
				if (objectFrequency > 1) {
					getErrors().add(new SdfObjectError(objectTagInfo.getLineNo(), SdfObjectErrorCode.SDF0034, Messages.bind(Messages.msg_preference_duplicate_object, objectTagInfo.getTagValue())));
				}
				
				// SDF0027 The object referenced does not exist
				if (!getSdfIndex().scriptIdExists(objectTagInfo.getTagValue())) {
					getErrors().add(new SdfObjectError(objectTagInfo.getLineNo(), SdfObjectErrorCode.SDF0027, Messages.bind(Messages.msg_object_does_not_exist, objectTagInfo.getTagValue())));
				}

				// SDF0026 The file of the object referenced by the preference is not included in the deploy file.
				if (!objectIsInDeployFile(objectTagInfo.getTagValue())) {
					getErrors().add(new SdfObjectError(objectTagInfo.getLineNo(), SdfObjectErrorCode.SDF0026, Messages.bind(Messages.msg_object_not_referenced_by_build_file, objectTagInfo.getTagValue())));
				}
			}
		}
	}

	private List<String> getObjectTagValues(List<BaseTagInfo> objectTagsInfo) {
		List<String> objects = new ArrayList<String>();
		for (BaseTagInfo objectTagInfo : objectTagsInfo) {
			objects.add(objectTagInfo.getTagValue());
		}
		return objects;
	}

	private boolean fileIsInDeployFile(String fileRelativePath) throws Exception {
		Deploy deploy = SuiteCloudUtil.loadDeployObjectFromFile(getParentProject());
		if (deploy.getFiles() != null) {
			List<Path> filesPathList = new ArrayList<Path>();
			for (Files files : deploy.getFiles()) {
				if (files.getPaths() != null) {
					filesPathList.addAll(files.getPaths());
				}
			}
			if (filesPathList != null) {
				for (Path filePath : filesPathList) {
					if (fileRelativePath.startsWith(filePath.value.replace("*", ""))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean objectIsInDeployFile(String script_id) throws Exception {
		Deploy deploy = SuiteCloudUtil.loadDeployObjectFromFile(getParentProject());
		if (deploy.getObjects() != null) {
			List<Path> objectsPathList = new ArrayList<Path>();
			for (Objects objects : deploy.getObjects()) {
				if (objects.getPaths() != null) {
					objectsPathList.addAll(objects.getPaths());
				}
			}
			if (objectsPathList != null) {
				for (Path objectPath : objectsPathList) {
					if (objectPath.value.endsWith("/*") || objectPath.value.endsWith("/" + script_id + ".xml")) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Works depth-first, handling children before the tag's own attributes. Each child gets its
	 * own copy of the name tree so that siblings do not share entries.
	 */
	private void validateInvalidAttributes(BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {
		
		// validate child tags
		for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateInvalidAttributes(childTagInfo, childTagNameTree);
		}
		
		// validate child tag attributes
		if (tagInfo.getAttributes() != null) {
			for (Attribute attrib : tagInfo.getAttributes()) {
				// LOCKING preferences skip the appliesTo and includeRoot attributes entirely.
				if ("LOCKING".equals(getPreferenceType())) {
					// LOCKING type preferences must not be validated for
					// appliesTo and includeRoot attributes
					if ("appliesTo".equals(attrib.getName()) || "includeRoot".equals(attrib.getName())) {
						continue;
					}
				}
				SdfObjectTagAttribute sdfTagAttrib = SdfCodeCompletion.getSdfObjectTagAttribute(getEngineVersion(), tagNameTree, attrib.getName(), ObjectType.PREFERENCE_TYPE);
				if (sdfTagAttrib == null) {
					List<SdfObjectTagAttribute> expectedSdfObjectTagAttribs = SdfCodeCompletion.getSdfObjectTagAttributes(getEngineVersion(), tagNameTree, ObjectType.PREFERENCE_TYPE);
					// A TreeSet makes the expected names in the SDF0029 message sorted and free of
					// duplicates. An empty set switches to the message that says no attribute is
					// expected.
					Set<String> expectedAttribs = new TreeSet<String>();
					if (expectedSdfObjectTagAttribs != null) {
						for (SdfObjectTagAttribute expectedSdfObjectTagAttrib : expectedSdfObjectTagAttribs) {
							expectedAttribs.add(expectedSdfObjectTagAttrib.getAttributeName());
						}
					}
					if (expectedAttribs.size() > 0) {
						getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0029, Messages.bind(Messages.msg_sdf_object_tag_attribute_invalid, attrib.getName(), StringUtils.join(expectedAttribs, ","))));	
					} else {
						getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0029, Messages.bind(Messages.msg_sdf_object_tag_attribute_no_attribute_expected, attrib.getName())));
					}
				}
			}
		}
	}

	/**
	 * Reads the root's type attribute again on each call, so it returns null when the root has
	 * none.
	 */
	private String getPreferenceType() {
		return getObjectParser().getTagInfo().getAttributeValue("type");
	}
	
	/**
	 * Uses the same traversal as validateInvalidAttributes, but checks values against the schema
	 * chosen for the preference's type. Attributes that this schema does not know are skipped,
	 * because validateInvalidAttributes already reports unknown names.
	 */
	private void validateAttributesValue(BaseTagInfo tagInfo, List<String> tagNameTree) throws Exception {
		
		// validate child tags
		for (BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			List<String> childTagNameTree = new ArrayList<String>(tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateAttributesValue(childTagInfo, childTagNameTree);
		}
		
		// validate child tags attributes values
		if (tagInfo.getAttributes() != null) {
			for (Attribute attrib : tagInfo.getAttributes()) {
				// Without a root type, no schema can be chosen, so no value is checked.
				if (getPreferenceType() == null) {
					continue;
				}
				SdfObjectTagAttribute sdfTagAttrib = getPreferenceTagAttribute(tagNameTree, attrib.getName(), ObjectType.PREFERENCE_TYPE, getPreferenceType());
				if (sdfTagAttrib == null) {
					continue;
				}
				if ("appliesTo".equals(attrib.getName())) {
					String onlyAllowedValue = sdfTagAttrib.getOnlyallowedvalue(); 
					// When the schema fixes a single allowed appliesTo value, any other value is
					// reported as SDF0027.
					if (onlyAllowedValue != null && !onlyAllowedValue.equals(attrib.getValue())) {
						getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0027, Messages.bind(Messages.msg_invalid_attribute_applies_to_only_allowed_value, onlyAllowedValue)));
					}
				}
				// A null value list means any value is accepted. Otherwise the match is exact and
				// case-sensitive, and an empty list switches to the message that says no value is
				// expected.
				List<String> expectedTagAttribVals = sdfTagAttrib.getSdfObjectTagValues();
				if (expectedTagAttribVals != null) {
					boolean attribValInList = false;
					for (String sdfObjectTagAttribVal : expectedTagAttribVals) {
						if (attrib.getValue().equals(sdfObjectTagAttribVal)) {
							attribValInList = true;
						}
					}
	
					if (!attribValInList) {
						if (expectedTagAttribVals.size() > 0) {
							getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0030, Messages.bind(Messages.msg_sdf_object_tag_attribute_value_invalid, attrib.getName(), StringUtils.join(expectedTagAttribVals, ","))));
						} else {
							getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0030, Messages.bind(Messages.msg_sdf_object_tag_attribute_value_no_attribute_expected, attrib.getName())));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Starts from the schema tag for the preference type and descends one level per name in the
	 * tree, returning the tag matched for the last name. A name with no match at its level returns
	 * null; when a level's tag list is empty the loop body never runs and the tag matched before
	 * is kept.
	 */
	private SdfObjectTag getTargetPreferenceSdfObjectChildTag(List<String> tagNameTree, ObjectType objectType, String preferenceType) throws Exception {
		SdfBaseTag preferenceSdfObjectTag = getPreferenceSdfObjectTagByType(getEngineVersion(), ObjectType.PREFERENCE_TYPE, preferenceType);
		List<SdfBaseTag> tags = new ArrayList<SdfBaseTag>();
		tags.add(preferenceSdfObjectTag);
		SdfObjectTag sdfObjectTag = null;
		for (String tagName : tagNameTree) {
			if (tags != null) {
				List<SdfObjectTagAttribute> mergedPathAttributes = null;
				// For HIDING, once the walk is at an apply tag, the attributes of all its child
				// schema tags are merged and set on the path schema tag. This lets a path tag take
				// any attribute defined for a sibling under apply.
				if (sdfObjectTag != null && "HIDING".equals(getPreferenceType()) && "apply".equals(sdfObjectTag.getName())) {
					mergedPathAttributes = getMergedAttributes(sdfObjectTag.getTags());
				}
				for (SdfBaseTag tag : tags) {
					if (tagName.equals(tag.getName())) {
						sdfObjectTag = (SdfObjectTag) tag;
						if ("path".equals(sdfObjectTag.getName()) && mergedPathAttributes != null) {
							// This replaces the attribute list on the schema object itself, not on
							// a copy made here.
							sdfObjectTag.setSdfObjectTagAttributes(mergedPathAttributes);
						}
						tags = sdfObjectTag.getTags();
						break;
					} else {
						sdfObjectTag = null;
					}
				}
			}
		}
		return sdfObjectTag;
	}

	/**
	 * Joins the attribute lists of the child tags in order, keeping duplicates. Each child is cast
	 * to SdfObjectTag.
	 */
	private List<SdfObjectTagAttribute> getMergedAttributes(List<SdfBaseTag> childTags) {
		List<SdfObjectTagAttribute> mergedAttributes = new ArrayList<SdfObjectTagAttribute>();
		for (SdfBaseTag childTag : childTags) {
			SdfObjectTag objectTag = (SdfObjectTag)childTag;
			mergedAttributes.addAll(objectTag.getSdfObjectTagAttributes());
		}
		return mergedAttributes;
	}
	
	/**
	 * Returns the first schema attribute whose name matches exactly, or null when either the tag
	 * or the attribute is not found.
	 */
	private SdfObjectTagAttribute getPreferenceTagAttribute(List<String> tagNameTree, String attributeName, ObjectType objectType, String preferenceType) throws Exception {
		SdfObjectTag sdfObjectTag = getTargetPreferenceSdfObjectChildTag(tagNameTree, objectType, preferenceType);
		if (sdfObjectTag == null) {
			return null;
		}
		List<SdfObjectTagAttribute> tagAttribs = sdfObjectTag.getSdfObjectTagAttributes();
		for (SdfObjectTagAttribute tagAttrib : tagAttribs) {
			if (tagAttrib.getAttributeName().equals(attributeName)) {
				return tagAttrib;
			}
		}
		return null;
	}

	/**
	 * Returns the first preference schema object whose own "type" attribute equals the given type.
	 * A null type or no match gives null.
	 */
	private SdfBaseTag getPreferenceSdfObjectTagByType(float engineVersion, ObjectType objectType, String preferenceType) throws Exception {
		if (preferenceType != null) {
			List<SdfBaseTag> pereferenceObjectTags = SdfCodeCompletion.getSdfObjects(engineVersion, objectType);
			for (SdfBaseTag pereferenceObjectTag : pereferenceObjectTags) {
				if (preferenceType.equals(((SdfObjectTag) pereferenceObjectTag).getAttribute("type").getValue())) {
					return pereferenceObjectTag;
				}
			}
		}
		return null;
	}
	
	
}

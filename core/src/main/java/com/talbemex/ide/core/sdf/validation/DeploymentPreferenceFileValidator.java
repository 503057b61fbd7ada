/*
 * Checks a deployment preference XML file (root tag "preference", type HIDING or LOCKING) in a
 * SuiteApp project and records each problem as an SdfObjectError in the shared error list from the
 * base class. validate runs the base checks, then the type check, and stops there if the type is
 * wrong. After that it runs the child tag check, the path and object reference checks against the
 * project, its deploy file and the SDF index, the attribute name and value checks against the code
 * completion schema, and the custom segment pairing check. These later steps only add errors and
 * do not stop one another, so validate returns true only when the list ends up empty. Attribute
 * checks walk a list of tag names from the root down and use it to find the matching schema tag.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagAttribute;
import com.talbemex.ide.core.sdf.model.Deploy;
import com.talbemex.ide.core.sdf.model.Files;
import com.talbemex.ide.core.sdf.model.Objects;
import com.talbemex.ide.core.sdf.model.Path;
import com.talbemex.ide.core.sdf.util.SuiteAppIndexUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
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

import org.apache.commons.lang.StringUtils;

/**
 * Relies on the base validator for the project folder, workspace folder, engine version, parsed
 * tag tree, SDF index and the error list that every check below appends to.
 */
public class DeploymentPreferenceFileValidator extends BaseSdfObjectValidator {

	public DeploymentPreferenceFileValidator(File parentProject,
			String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser) {
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
	}

	@Override
	public boolean validate() throws Exception {
		// Customization projects are accepted without any preference checks.
		if (SuiteAppUtil.isCustomizationProject(getParentProject())) {
			return true;
		}
		if (!super.validate()) {
			return false;
		}
		SdfObjectParser.BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();
		// A missing or mismatched type stops validation here, because the reference and attribute
		// checks below depend on the type value.
		if (!validatePreferenceType(rootTagInfo)) {
			return false;
		}
		validateInvalidChildTags(rootTagInfo);
		validateFileAndObjectReferences(rootTagInfo);
		// The name path starts with the root tag name, and each recursive step adds one child name
		// to a copy of it.
		List<String> tagNameTree = new ArrayList<String>();
		tagNameTree.add(getObjectParser().getRootTag());
		validateInvalidAttributes(rootTagInfo, tagNameTree);
		validateAttributesValue(rootTagInfo, tagNameTree);
		validateForCustomSegments(rootTagInfo);
		// Any error added by any step makes the result false, including errors from base
		// validation and child tag checks.
		if (getErrors().size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Validates that if a custom segment is being applied then the backing custom record should also be applied
	 * @param rootTagInfo The root tag of the xml tree
	 */
	@SuppressWarnings("boxing")
	private void validateForCustomSegments(SdfObjectParser.BaseTagInfo rootTagInfo) {
		// Pairs are checked within each apply tag separately, because the script id list is
		// rebuilt for each apply. For example, if an apply lists a custom segment but not its
		// backing custom record, SDF0094 is reported on the segment's line. If the record appears
		// alone, the error is reported on the record's line.
		List<SdfObjectParser.BaseTagInfo> applyTagsInfoList = rootTagInfo.getChildTagsInfo("apply");
		for (SdfObjectParser.BaseTagInfo applyTagInfo : applyTagsInfoList) {
			List<SdfObjectParser.BaseTagInfo> objectTagInfoList = applyTagInfo.getChildTagsInfo("object");
			List<String> applyObjectScriptIds = getApplyObjectScriptIds(objectTagInfoList);
			for (SdfObjectParser.BaseTagInfo objectTag : objectTagInfoList) {
				String scriptId = objectTag.getTagValue();
				if ((scriptId != null && StringUtils.isNotEmpty(scriptId)) && (SuiteAppUtil.isCustomSegmentScriptId(scriptId)
						|| SuiteAppUtil.objectIsBackingCustomRecord(scriptId))) {
					String scriptIdToSeek = "";
					if (SuiteAppUtil.isCustomSegmentScriptId(scriptId)) {
						scriptIdToSeek = SuiteAppUtil.getBackingCustomRecordScriptId(scriptId);
					} else if (SuiteAppUtil.objectIsBackingCustomRecord(scriptId)) {
						scriptIdToSeek = SuiteAppUtil.getCustomSegmentScriptIdFromBackingCustomRecord(scriptId);
					}
					if (!applyObjectScriptIds.contains(scriptIdToSeek)) {
						getErrors().add(new SdfObjectError(objectTag.getLineNo(), SdfObjectErrorCode.SDF0094,
								Messages.msg_custom_segment_preference_must_be_applied_to_both_cseg_and_backing_custom_record));
					}
				}
			}
		}
	}

	/**
	 * Returns a list of the script ids of the apply objects
	 * @param objectTagInfoList List of object tags in the apply array
	 * @return + the list of scriptIds of object tags in the apply array
	 */
	private List<String> getApplyObjectScriptIds(List<SdfObjectParser.BaseTagInfo> objectTagInfoList) {
		// Returns one entry per object tag, in order, keeping duplicates and null tag values. A
		// null input list gives an empty list.
		List<String> scriptIds = new ArrayList<>();
		if (objectTagInfoList != null) {
			for (SdfObjectParser.BaseTagInfo objectTagInfo : objectTagInfoList) {
				scriptIds.add(objectTagInfo.getTagValue());
			}
			return scriptIds;
		}
		return scriptIds;
	}

	/**
	 * Returns false only when it has added a type error. HIDING must sit in hiding.xml and LOCKING
	 * in locking.xml, and the comparisons are case-sensitive.
	 */
	private boolean validatePreferenceType(SdfObjectParser.BaseTagInfo rootTagInfo) {
		boolean hasErrors = false;
		// The root name is checked elsewhere, so a root other than "preference" is passed as valid
		// here.
		if (! "preference".equals(rootTagInfo.getTagName())) {
			return true;	// no reason to attempt type validation with invalid root tag name, so simply return
		}
		String preferenceType = rootTagInfo.getAttributeValue("type");
		// A missing type or one made only of whitespace is reported as SDF0037 with the file name.
		if (preferenceType == null || preferenceType.trim().equals("")) {
			getErrors().add(new SdfObjectError(rootTagInfo.getLineNo(), SdfObjectErrorCode.SDF0037, Messages.bind(Messages.msg_preference_empty_type, new String[]{getObjectFile().getName()})));
			hasErrors = true;
		} else {
			// validate the type against the file name
			if ("HIDING".equals(preferenceType) && ! "hiding.xml".equals(getObjectFile().getName())) {
				// For example, type="HIDING" in locking.xml gives SDF0033 naming hiding.xml as the
				// file that type belongs to.
				getErrors().add(new SdfObjectError(rootTagInfo.getLineNo(), SdfObjectErrorCode.SDF0033, Messages.bind(Messages.msg_preference_invalid_type_for_file, new String[]{"hiding.xml"})));
				hasErrors = true;
			} else if ("LOCKING".equals(preferenceType) && ! "locking.xml".equals(getObjectFile().getName())) {
				getErrors().add(new SdfObjectError(rootTagInfo.getLineNo(), SdfObjectErrorCode.SDF0033, Messages.bind(Messages.msg_preference_invalid_type_for_file, new String[]{"locking.xml"})));
				hasErrors = true;
			} else if (! "HIDING".equals(preferenceType) && ! "LOCKING".equals(preferenceType)) {
				// invalid type
				getErrors().add(new SdfObjectError(rootTagInfo.getLineNo(), SdfObjectErrorCode.SDF0036, Messages.bind(Messages.msg_preference_invalid_type, new String[0])));
				hasErrors = true;
			}
		}
		return !hasErrors;
	}

	/**
	 * Runs the per-apply action checks for both types. For HIDING it checks the path children, and
	 * for LOCKING it checks the object children.
	 */
	@SuppressWarnings("boxing")
	private void validateFileAndObjectReferences(SdfObjectParser.BaseTagInfo tagInfo) {
		// Any exception here, such as a missing type attribute, is only logged, so the
		// remaining checks in validate still run.
		try {
			List<SdfObjectParser.BaseTagInfo> applyTagsInfo = tagInfo.getChildTagsInfo("apply");
			if (applyTagsInfo != null) {
				List<String> pathsReferenced = new ArrayList<>();
				// Actions are collected from every apply first, so a duplicate is counted across
				// the whole file. Each apply that carries a repeated action gets its own SDF0043.
				// Applies without an action each contribute a null entry and are counted the same
				// way.
				List<String> actions = getActionValues(applyTagsInfo);
				// defaultAction is read from the parsed root tag. validate passes that same root
				// tag in as tagInfo.
				String defaultAction = getObjectParser().getTagInfo().getAttributeValue("defaultAction");
				for (SdfObjectParser.BaseTagInfo applyTagInfo : applyTagsInfo) {
					String applyAction = applyTagInfo.getAttributeValue("action");
					// An apply whose action equals the file's defaultAction is reported as
					// SDF0042.
					if (applyAction != null && applyAction.equals(defaultAction)) {
						getErrors().add(new SdfObjectError(applyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0042, Messages.bind(Messages.msg_preference_action_must_not_same_as_default_action, new String[]{applyAction})));
					}
					int actionFrequecy = Collections.frequency(actions, applyAction);
					if (actionFrequecy > 1) {
						getErrors().add(new SdfObjectError(applyTagInfo.getLineNo(), SdfObjectErrorCode.SDF0043, Messages.bind(Messages.msg_preference_duplicate_action, new String[]{applyAction})));
					}
					if ("HIDING".equals(tagInfo.getAttribute("type").getValue())) {
						List<SdfObjectParser.BaseTagInfo> pathsTagInfo = applyTagInfo.getChildTagsInfo("path");
						// Every HIDING path is collected so that the pass after the loop can skip
						// indexed files these paths already cover.
						pathsReferenced.addAll(getPathValues(pathsTagInfo));
						validateFileReferences(pathsTagInfo);
						validatePathsAgainstFileAttributes(applyTagInfo);
					} else if ("LOCKING".equals(tagInfo.getAttribute("type").getValue())) {
						List<SdfObjectParser.BaseTagInfo> objectTagsInfo = applyTagInfo.getChildTagsInfo("object");
						validateObjectReferences(objectTagsInfo);
					}
				}
				// Runs once after all applies, to check the files that fall back to the default
				// action.
				if ("HIDING".equals(tagInfo.getAttribute("type").getValue())) {
					validateUnreferencedPathsAgainstFileAttributes(tagInfo, pathsReferenced, defaultAction);
				}
			}
		} catch (Exception e) {
			Log.debug(e);
		}

	}

	/**
	 * Files in the SDF index that no listed path covers take the default action. Their attributes
	 * are checked with errors suppressed, and the failures are only counted. One SDF0057 on the
	 * root line then reports that count.
	 */
	@SuppressWarnings("boxing")
	private void validateUnreferencedPathsAgainstFileAttributes(SdfObjectParser.BaseTagInfo tagInfo, List<String> referencedPaths, String defaultAction) {
		List<com.talbemex.ide.core.suiteapp.index.File> indexedFiles = getSdfIndex().getFiles().getFiles();
		int filesWithErrorsCounter = 0;
		for (com.talbemex.ide.core.suiteapp.index.File file : indexedFiles) {
			String targetPathString = new StringBuilder("~/").append(file.getName()).toString();
			// With no referenced paths, every indexed file is checked against the default action.
			if (referencedPaths == null || referencedPaths.size() < 1) {
				if (! validateFileAgainstAttributes(tagInfo, file.getName(), defaultAction, false)) {
					filesWithErrorsCounter ++;
				}
			} else {
				boolean referenced = false;
				for (String referencedPath : referencedPaths) {
					// Every "*" is removed, not only a trailing one, and the remainder is used as
					// a prefix.
					if (targetPathString.startsWith(referencedPath.replace("*", ""))) {
						// this file is referenced, ignore for now
						referenced = true;
						break;
					}
				}
				if (! referenced && ! validateFileAgainstAttributes(tagInfo, file.getName(), defaultAction, false)) {
					filesWithErrorsCounter ++;
				}
			}
		}
		if (filesWithErrorsCounter > 0) {
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0057, Messages.bind(Messages.msg_preference_hide_attribute_not_match_other_files, new String[]{Integer.toString(filesWithErrorsCounter)})));
		}
	}

	/**
	 * Keeps one entry per apply tag in document order, with null where an apply has no action
	 * attribute.
	 */
	private List<String> getActionValues(List<SdfObjectParser.BaseTagInfo> applyTags) {
		List<String> actions = new ArrayList<>();
		for (SdfObjectParser.BaseTagInfo applyTagInfo : applyTags) {
			actions.add(applyTagInfo.getAttributeValue("action"));
		}
		return actions;
	}

	/**
	 * Keeps one entry per path tag in order, including duplicates and null values.
	 */
	private List<String> getPathValues(List<SdfObjectParser.BaseTagInfo> pathTags) {
		List<String> paths = new ArrayList<>();
		for (SdfObjectParser.BaseTagInfo pathTagInfo : pathTags) {
			paths.add(pathTagInfo.getTagValue());
		}
		return paths;
	}

	/**
	 * Checks each path of one apply against the hide attributes of the files it names.
	 */
	private void validatePathsAgainstFileAttributes(SdfObjectParser.BaseTagInfo applyTagInfo) {
		String action = applyTagInfo.getAttributeValue("action");
		// The apply's own action wins. If it is missing or empty, the action falls back to the
		// root's defaultAction.
		if (action == null || StringUtils.isEmpty(action)) {
			action = applyTagInfo.getParentTagInfo().getAttributeValue("defaultAction");
		}
		if (action == null || StringUtils.isEmpty(action)) {
			// there is an error, but this error would have been caught elsewhere, just return
			return;
		}
		List<SdfObjectParser.BaseTagInfo> pathTagsInfo = applyTagInfo.getChildTagsInfo("path");
		for (SdfObjectParser.BaseTagInfo pathTagInfo : pathTagsInfo) {
			validatePathAgainstFileAttributes(pathTagInfo, action);
		}
	}

	/**
	 * Checks only paths that exist in the project. Missing ones are reported as SDF0024 by
	 * validateFileReferences.
	 */
	private void validatePathAgainstFileAttributes(SdfObjectParser.BaseTagInfo pathTagInfo, String action) {
		String pathString = pathTagInfo.getTagValue();
		List<com.talbemex.ide.core.suiteapp.index.File> indexedFiles = getSdfIndex().getFiles().getFiles();
		if (pathTagInfo.getTagValue() != null) {
			if (SuiteAppUtil.fileReferenceExists(getParentProject(), pathTagInfo.getTagValue())) {
				if (pathString.endsWith("/*")) {
					for (com.talbemex.ide.core.suiteapp.index.File file : indexedFiles) {
						String targetPathString = pathString.replace("~/", "").replace("/*", "/");
						if (file.getName().startsWith(targetPathString)) {
							validateFileAgainstAttributes(pathTagInfo, file.getName(), action, true);
						}
					}
				} else {
					// A single file path becomes project-relative by removing "~/" before the
					// index lookup.
					validateFileAgainstAttributes(pathTagInfo, pathTagInfo.getTagValue().replace("~/", ""), action, true);
				}
			}
		}
	}

	/**
	 * Returns true when the file's indexed attributes fit the action. HIDE needs hideinbundle and
	 * bundleable both "T", and UNHIDE needs both "F". Any other action, or a file with no
	 * attribute entry, passes. When displayError is false, mismatches are only reflected in the
	 * return value, which lets the caller count them without reporting each one.
	 */
	@SuppressWarnings("boxing")
	private boolean validateFileAgainstAttributes(SdfObjectParser.BaseTagInfo pathTagInfo, String projectRelativeFilePath, String action, boolean displayError) {
		boolean retHasErrors = false;
		// Looks the file up by its project-relative path. A file without an attribute entry has
		// nothing to compare.
		AttributeFile attributeFile = SuiteAppIndexUtil.getFileAttributeFromIndex(this.getSdfIndex(), projectRelativeFilePath);
		if (attributeFile == null) {
			return true;
		}
		// Both attribute checks run, so one file can receive both SDF0031 and SDF0032.
		if ("HIDE".equals(action)) {
			if (! "T".equals(attributeFile.getHideInBundle())) {
				if (displayError) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0031, Messages.bind(Messages.msg_preference_hide_not_match_hideinbundle, new String[]{projectRelativeFilePath, action, attributeFile.getHideInBundle()})));
				}
				retHasErrors = true;
			}
			if (! "T".equals(attributeFile.getBundleable())) {
				if (displayError) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0032, Messages.bind(Messages.msg_preference_hide_not_match_bundleable, new String[]{projectRelativeFilePath, action, attributeFile.getBundleable()})));
				}
				retHasErrors = true;
			}
		} else if ("UNHIDE".equals(action)) {
			if (! "F".equals(attributeFile.getHideInBundle())){
				if (displayError) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0031, Messages.bind(Messages.msg_preference_hide_not_match_hideinbundle, new String[]{projectRelativeFilePath, action, attributeFile.getHideInBundle()})));
				}
				retHasErrors = true;
			}
			if (! "F".equals(attributeFile.getBundleable())) {
				if (displayError) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0032, Messages.bind(Messages.msg_preference_hide_not_match_bundleable, new String[]{projectRelativeFilePath, action, attributeFile.getBundleable()})));
				}
				retHasErrors = true;
			}
		}
		return !retHasErrors;
	}

	/**
	 * Each path in one apply is checked on its own, so a single path can collect several errors:
	 * duplicate, wrong prefix, wildcard and appliesTo mismatch, not found in the project, and not
	 * covered by the deploy file.
	 */
	@SuppressWarnings("boxing")
	private void validateFileReferences(List<SdfObjectParser.BaseTagInfo> pathTagsInfo) throws Exception {
		// Duplicates are counted only among the paths of this apply, and every repeated occurrence
		// is reported.
		List<String> pathValues = getPathValues(pathTagsInfo);
		for (SdfObjectParser.BaseTagInfo pathTagInfo : pathTagsInfo) {
			int pathFrequency = Collections.frequency(pathValues, pathTagInfo.getTagValue());
			if (pathFrequency > 1) {
				getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0035, Messages.bind(Messages.msg_preference_duplicate_path, new String[]{pathTagInfo.getTagValue()})));
			}
			if (pathTagInfo.getTagValue() != null) {
				// The prefix is built from the project folder name. For example, a folder "acme"
				// gives "~/FileCabinet/SuiteApps/acme/".
				String prefix = new StringBuilder("~/FileCabinet/SuiteApps/").append(getParentProject().getName()).append("/").toString();
				// check that path starts with ~/FileCabinet/SuiteApps/<project name>/
				if (!pathTagInfo.getTagValue().startsWith(prefix)) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0044, Messages.bind(Messages.msg_preference_path_not_start_with_right_prefix, new String[]{pathTagInfo.getTagValue(), prefix})));
				}
				// If path ends with /* need an appliesTo attribute
				if (pathTagInfo.getTagValue().endsWith("/*")) {
					if (pathTagInfo.getAttributeValue("appliesTo") == null) {
						getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0040, Messages.bind(Messages.msg_preference_wildcard_no_appliesto, new String[]{pathTagInfo.getTagValue()})));
					}
				} else {
					// no ending /*, but there is an appliesTo attribute present, this is an error (cannot co-exist)
					if (pathTagInfo.getAttributeValue("appliesTo") != null) {
						getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0041, Messages.msg_preference_appliesto_no_wildcard));
					}
				}
				// Checks that the path points to something that exists in the project.
				if (!SuiteAppUtil.fileReferenceExists(getParentProject(), pathTagInfo.getTagValue())) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0024, Messages.bind(Messages.msg_sdf_object_tag_value_file_reference_invalid, new String[]{pathTagInfo.getTagValue(), pathTagInfo.getTagName()})));
				}
				// Checks that some files entry of the deploy file covers the path.
				if (!fileIsInDeployFile(pathTagInfo.getTagValue())) {
					getErrors().add(new SdfObjectError(pathTagInfo.getLineNo(), SdfObjectErrorCode.SDF0025, Messages.msg_file_not_referenced_by_build_file));
				}
			}
		}
		return;
	}

	/**
	 * For a LOCKING apply, checks each object script id for duplicates within the apply, for
	 * presence in the SDF index and for coverage by the deploy file. Object tags with a null value
	 * are skipped.
	 */
	@SuppressWarnings("boxing")
	private void validateObjectReferences(List<SdfObjectParser.BaseTagInfo> objectTagsInfo) throws Exception {
		List<String> objectValues = getObjectTagValues(objectTagsInfo);
		for (SdfObjectParser.BaseTagInfo objectTagInfo : objectTagsInfo) {
			if (objectTagInfo.getTagValue() != null) {
				int objectFrequency = Collections.frequency(objectValues, objectTagInfo.getTagValue());
				if (objectFrequency > 1) {
					getErrors().add(new SdfObjectError(objectTagInfo.getLineNo(), SdfObjectErrorCode.SDF0034, Messages.bind(Messages.msg_preference_duplicate_object, new String[]{objectTagInfo.getTagValue()})));
				}
				if (!getSdfIndex().scriptIdExists(objectTagInfo.getTagValue())) {
					getErrors().add(new SdfObjectError(objectTagInfo.getLineNo(), SdfObjectErrorCode.SDF0027, Messages.bind(Messages.msg_object_does_not_exist, new String[]{objectTagInfo.getTagValue()})));
				}
				if (!objectIsInDeployFile(objectTagInfo.getTagValue())) {
					getErrors().add(new SdfObjectError(objectTagInfo.getLineNo(), SdfObjectErrorCode.SDF0026, Messages.bind(Messages.msg_object_not_referenced_by_build_file, new String[]{objectTagInfo.getTagValue()})));
				}
			}
		}
		return;
	}

	/**
	 * Keeps one entry per object tag in order, including null values.
	 */
	private List<String> getObjectTagValues(List<SdfObjectParser.BaseTagInfo> objectTagsInfo) {
		List<String> objects = new ArrayList<>();
		for (SdfObjectParser.BaseTagInfo objectTagInfo : objectTagsInfo) {
			objects.add(objectTagInfo.getTagValue());
		}
		return objects;
	}

	private boolean fileIsInDeployFile(String fileRelativePath) throws Exception {
		Deploy deploy = SuiteAppUtil.getDeploy(getParentProject());
		List<Path> deployPaths = new ArrayList<>();
		if (deploy.getFiles() != null) {
			for (Files files : deploy.getFiles()) {
				if (files.getPaths() != null) {
					deployPaths.addAll(files.getPaths());
				}
			}
		}
		if (deployPaths != null) {
			for (Path deployPath : deployPaths) {
				if (fileRelativePath.startsWith(deployPath.value.replace("*", ""))) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean objectIsInDeployFile(String script_id) throws Exception {
		Deploy deploy = SuiteAppUtil.getDeploy(getParentProject());
		List<Path> objectPaths = new ArrayList<>();
		if (deploy.getObjects() != null) {
			for (Objects objects : deploy.getObjects()) {
				if (objects.getPaths() != null) {
					objectPaths.addAll(objects.getPaths());
				}
			}
		}
		if (objectPaths != null) {
			for (Path deployPath : objectPaths) {
				if (deployPath.value.endsWith("/*") || deployPath.value.endsWith("/" + script_id + ".xml")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Visits children before the tag itself, giving each child its own copy of the name path so
	 * siblings never see each other's names. Each attribute name is looked up in the general
	 * preference schema for that path. An unknown name gets SDF0029 on the tag's line, which lists
	 * the allowed names sorted and comma-joined, or says that no attribute is expected.
	 */
	private void validateInvalidAttributes(SdfObjectParser.BaseTagInfo tagInfo, List<String> tagNameTree)
			throws Exception {
		for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			List<String> childTagNameTree = new ArrayList<String>(
					tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateInvalidAttributes(childTagInfo, childTagNameTree);
		}
		if (tagInfo.getAttributes() != null) {
			for (SdfObjectParser.Attribute attrib : tagInfo.getAttributes()) {
				SdfObjectTagAttribute sdfTagAttrib = SdfCodeCompletion.getSdfObjectTagAttribute(
						getWorkspaceFolder(), getEngineVersion(), tagNameTree,
						attrib.getName(), SdfCodeCompletion.ObjectType.PREFERENCE_TYPE);
				if (sdfTagAttrib == null) {
					List<SdfObjectTagAttribute> expectedSdfObjectTagAttribs = SdfCodeCompletion
							.getSdfObjectTagAttributes(getWorkspaceFolder(),
									getEngineVersion(), tagNameTree, SdfCodeCompletion.ObjectType.PREFERENCE_TYPE);
					Set<String> expectedAttribs = new TreeSet<String>();
					if (expectedSdfObjectTagAttribs != null) {
						for (SdfObjectTagAttribute expectedSdfObjectTagAttrib : expectedSdfObjectTagAttribs) {
							expectedAttribs.add(expectedSdfObjectTagAttrib
									.getAttributeName());
						}
					}
					if (expectedAttribs.size() > 0) {
						getErrors().add(
								new SdfObjectError(tagInfo.getLineNo(),
										SdfObjectErrorCode.SDF0029, Messages.bind(
												Messages.msg_sdf_object_tag_attribute_invalid,
												new String[] {attrib.getName(), StringUtils.join(expectedAttribs, ",")})));
					} else {
						getErrors().add(
								new SdfObjectError(tagInfo.getLineNo(),
										SdfObjectErrorCode.SDF0029, Messages.bind(
												Messages.msg_sdf_object_tag_attribute_no_attribute_expected,
												new String[] {attrib.getName()})));
					}
				}
			}
		}
	}


	/**
	 * Reads the type from the parsed root tag on each call.
	 */
	private String getPreferenceType() {
		return getObjectParser().getTagInfo().getAttributeValue("type");
	}

	/**
	 * Uses the same traversal as validateInvalidAttributes, but looks attributes up in the schema
	 * for the file's preference type, so allowed values can differ between HIDING and LOCKING.
	 */
	private void validateAttributesValue(SdfObjectParser.BaseTagInfo tagInfo,
			List<String> tagNameTree) throws Exception {
		for (SdfObjectParser.BaseTagInfo childTagInfo : tagInfo.getChildTagsInfo()) {
			List<String> childTagNameTree = new ArrayList<String>(
					tagNameTree);
			childTagNameTree.add(childTagInfo.getTagName());
			validateAttributesValue(childTagInfo, childTagNameTree);
		}
		if (tagInfo.getAttributes() != null) {
			for (SdfObjectParser.Attribute attrib : tagInfo.getAttributes()) {
				if (this.getPreferenceType() == null) {
					// preference type is missing, attribute validation can't be performed
					continue;
				}
				SdfObjectTagAttribute sdfTagAttrib = this
						.getPreferenceTagAttribute(getWorkspaceFolder(),
								getEngineVersion(), tagNameTree,
								attrib.getName(), SdfCodeCompletion.ObjectType.PREFERENCE_TYPE,
								this.getPreferenceType());
				// Unknown attribute names are skipped here, because validateInvalidAttributes
				// already reports them.
				if (sdfTagAttrib == null) {
					continue;
				}
				// appliesTo must equal the single value the schema allows. A different value is
				// reported with code SDF0027.
				if ("appliesTo".equals(attrib.getName())) {
					String onlyAllowedValue = sdfTagAttrib.getOnlyallowedvalue();
					if (! onlyAllowedValue.equals(attrib.getValue())) {
						getErrors().add(
								new SdfObjectError(tagInfo.getLineNo(),
										SdfObjectErrorCode.SDF0027, Messages.bind(
												Messages.msg_invalid_attribute_applies_to_only_allowed_value,
												new String[]{onlyAllowedValue})));
					}
				}
				// A null list means any value is accepted. An empty list means no value is
				// accepted.
				List<String> expectedTagAttribVals = sdfTagAttrib
						.getSdfObjectTagValues();
				if (expectedTagAttribVals == null) {
					continue;
				}
				boolean attribValInList = false;
				for (String sdfObjectTagAttribVal : expectedTagAttribVals) {
					// Values must match exactly, including case.
					if (attrib.getValue().equals(sdfObjectTagAttribVal)) {
						attribValInList = true;
						break;
					}
				}
				if (!attribValInList) {
					if (expectedTagAttribVals.size() > 0) {
						getErrors().add(
								new SdfObjectError(tagInfo.getLineNo(),
										SdfObjectErrorCode.SDF0030, Messages.bind(
												Messages.msg_sdf_object_tag_attribute_value_invalid,
												new String[] {attrib.getName(), StringUtils.join(expectedTagAttribVals, ",")})));
					} else {
						getErrors().add(
								new SdfObjectError(tagInfo.getLineNo(),
										SdfObjectErrorCode.SDF0030, Messages.bind(
												Messages.msg_sdf_object_tag_attribute_value_no_attribute_expected,
												new String[] {attrib.getName()})));
					}
				}
			}
		}
	}

	/**
	 * Returns the target SdfObjectTag from the xml schema (not from object
	 * file).
	 *
	 * @param preferenceType
	 *            the value of the preference type attribute (HIDING or LOCKING)
	 */
	private SdfObjectTag getTargetPreferenceSdfObjectChildTag(
			String workspaceFolder, float engineVersion, List<String> tagNameTree,
			com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType objectType,
			String preferenceType) throws Exception {
		// Starts from the schema root for the given type and follows tagNameTree down one level
		// per name. The first name must therefore match the schema root's own tag name.
		SdfBaseTag preferenceSdfObjectTag = getPreferenceSdfObjectTagByType(getWorkspaceFolder(), getEngineVersion(), SdfCodeCompletion.ObjectType.PREFERENCE_TYPE, preferenceType);
		SdfObjectTag sdfObjectTag = null;
		List<SdfBaseTag> tags = new ArrayList<SdfBaseTag>();
		tags.add(preferenceSdfObjectTag);
		for (String tagName : tagNameTree) {
			if (tags != null) {
				List<SdfObjectTagAttribute> mergedPathAttributes = null;
				// For HIDING, once the walk is on apply, the attributes of all of apply's schema
				// children are merged. A path tag reached next then has its schema attribute list
				// overwritten with this merged list, so it accepts any attribute defined by a
				// sibling under apply.
				if (sdfObjectTag != null && "HIDING".equals(getPreferenceType())) {
					if ("apply".equals(sdfObjectTag.getName())) {
						mergedPathAttributes = getMergedAttributes(sdfObjectTag.getTags());
					}
				}
				for (SdfBaseTag tag : tags) {
					if (tagName.equals(tag.getName())) {
						sdfObjectTag = (SdfObjectTag) tag;
						if ("path".equals(sdfObjectTag.getName())) {
							if (mergedPathAttributes != null) {
								sdfObjectTag.setSdfObjectTagAttributes(mergedPathAttributes);
							}
						}
						tags = sdfObjectTag.getTags();
						break;
					}
					// Each non-matching schema tag clears the current result, so a name with no
					// match at its level leaves the result null.
					sdfObjectTag = null;
				}
			}
		}
		return sdfObjectTag;
	}

	/**
	 * Merges the attributes of all tag objects passed in to one attribute list
	 * @return + returns the merged list of attributes
	 */
	private List<SdfObjectTagAttribute> getMergedAttributes(List<SdfBaseTag> childTags) {
		// Casts every child to SdfObjectTag and concatenates their attribute lists in order,
		// keeping repeated names.
		List<SdfObjectTagAttribute> mergedAttributes = new ArrayList<>();
		for (SdfBaseTag childTag : childTags) {
			SdfObjectTag objectTag = (SdfObjectTag) childTag;
			mergedAttributes.addAll(objectTag.getSdfObjectTagAttributes());
		}
		return mergedAttributes;
	}

	private SdfObjectTagAttribute getPreferenceTagAttribute(
			String workspaceFolder, float engineVersion, List<String> tagNameTree,
			String attributeName, SdfCodeCompletion.ObjectType objectType, String preferenceType) throws Exception {
			// Returns the first schema attribute with the given name on the resolved tag. It
			// returns null when no schema tag is found or no attribute matches.
			SdfObjectTag sdfObjectTag = getTargetPreferenceSdfObjectChildTag(workspaceFolder, engineVersion, tagNameTree, objectType, preferenceType);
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
	 * Determines the SdfObjectTag from the parent schema object (not the object
	 * file type).
	 */
	private SdfBaseTag getPreferenceSdfObjectTagByType(
			String workspaceFolder, float engineVersion, SdfCodeCompletion.ObjectType objectType,
			String preferenceType) throws Exception {
		// A null type gives null. Otherwise the first schema object whose "type" attribute equals
		// the given value, such as "LOCKING", is returned.
		if (preferenceType != null) {
			List<SdfBaseTag> pereferenceObjectTags = SdfCodeCompletion.getSdfObjects(workspaceFolder, engineVersion, objectType);
			for (SdfBaseTag pereferenceObjectTag : pereferenceObjectTags) {
				if (preferenceType.equals(((SdfObjectTag)pereferenceObjectTag).getAttribute("type").getValue())) {
					return pereferenceObjectTag;
				}
			}
		}
		return null;
	}

}

/*
 * Checks a parsed script id changes file and collects each problem as an error object in the base
 * validator's error list instead of stopping at the first one. The file has a scriptidchanges root
 * holding scriptidchange tags, which hold object tags; object tags hold nested objects and change
 * tags carrying from and to ids. validate fixes the order of checks: base checks, the root tag
 * name, structure and projectversion against the manifest, index lookups of referenced scriptids,
 * per-tag attribute rules, then rules across tags such as duplicate scriptids and versions,
 * swapped renames and repeated from values. Most checks walk the tag tree recursively, and
 * ObjectTag and ChangeTag hold the from/to pairs gathered for the cross-tag comparisons.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfBaseTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.validation.error.AppVersionMustBeGreaterThanManifestAppVersion;
import com.talbemex.ide.core.sdf.validation.error.ChangeScriptIdDuplicateScriptId;
import com.talbemex.ide.core.sdf.validation.error.ChangeScriptIdDuplicateVersion;
import com.talbemex.ide.core.sdf.validation.error.ChangeScriptIdToDoesNotMatchScriptId;
import com.talbemex.ide.core.sdf.validation.error.FromAttributeValueNotUnique;
import com.talbemex.ide.core.sdf.validation.error.InvalidTypeAttributeValue;
import com.talbemex.ide.core.sdf.validation.error.ScriptIdSwapNotSupported;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectChildTagInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagEmptyError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectMandatoryTagMissingError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectRecordTypeInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueVersionFormatInvalidError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagMandatoryAttributeMissingError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueScriptIdReferenceInvalidError;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.SuiteCloudConstants;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Validates ScriptIdChanges.xml content in the Account's SDF object directory
 * 
 */
public class ScriptIdChangesValidator extends BaseSdfObjectValidator {

	// The valid child tags of scriptidchanges tag
	private static final String[] VALID_SCRIPT_ID_CHANGES_CHILD_TAGS = new String[] { "scriptidchange" };

	// The valid child tags of scriptidchange tag
	private static final String[] VALID_SCRIPT_ID_CHANGE_CHILD_TAGS = new String[] { "object" };

	// The valid child tags of object tag
	private static final String[] VALID_OBJECT_CHILD_TAGS = new String[] { "change", "object" };

	// The mandatory child tags of scriptidchange tag
	private static final String[] MANDATORY_SCRIPT_ID_CHANGE_CHILD_TAGS = new String[] { "object" };

	/**
	 * Attributes every scriptidchange tag must carry; validateMandatoryAttributes reports an
	 * absent value and an empty value as different errors.
	 */
	private static final String[] MANDATORY_SCRIPT_ID_CHANGE_TAG_ATTRIBUTES = new String[] { "projectversion" };

	/**
	 * Attributes every object tag must carry, whether top-level or nested inside another object.
	 */
	private static final String[] MANDATORY_OBJECT_TAG_ATTRIBUTES = new String[] { "scriptid", "type" };

	/**
	 * Attributes every change tag must carry; a change lacking either one is also left out of the
	 * from/to pairs built by getChanges.
	 */
	private static final String[] MANDATORY_CHANGE_TAG_ATTRIBUTES = new String[] { "from", "to" };

	/**
	 * Pairs an object's scriptid with every change beneath it, nested objects included, so the
	 * swap check can compare one object's changes with those of the other objects in the same
	 * scriptidchange.
	 */
	private class ObjectTag {
		private final String scriptId;

		private final List<ChangeTag> changes;

		public ObjectTag(String scriptId, List<ChangeTag> changes) {
			this.scriptId = scriptId;
			this.changes = changes;
		}

		public String getScriptId() {
			return scriptId;
		}

		public List<ChangeTag> getChanges() {
			return changes;
		}
	}

	/**
	 * Holds one change tag's from and to values; equality needs both to match, which lets
	 * Collections.frequency find a reversed pair. Each construction in this class passes two
	 * non-null values, which equals and hashCode rely on.
	 */
	private static class ChangeTag {
		private final String fromValue;

		private final String toValue;

		public ChangeTag(String fromValue, String toValue) {
			this.fromValue = fromValue;
			this.toValue = toValue;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ChangeTag))
				return false;
			ChangeTag change = (ChangeTag) obj;
			return fromValue.equals(change.getFromValue()) && toValue.equals(change.getToValue());
		}

		@Override
		public int hashCode() {
			// Adding the two hashes keeps equal pairs on equal hashes; a pair and its reverse
			// share a hash but are still unequal through equals.
			return fromValue.hashCode() + toValue.hashCode();
		}

		public String getFromValue() {
			return fromValue;
		}

		public String getToValue() {
			return toValue;
		}
	}

	/**
	 * Constructor to set class attributes
	 * 
	 * @param parentProject
	 *            the parent project directory
	 * @param workspaceFolder
	 *            the workspace folder path
	 * @param engineVersion
	 *            the account engine version
	 * @param objectFile
	 *            the sdf object file
	 */
	public ScriptIdChangesValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile) {
		super(parentProject, workspaceFolder, engineVersion, objectFile);
	}

	/**
	 * Constructor to set class attributes
	 * 
	 * @param parentProject
	 *            the parent project directory
	 * @param workspaceFolder
	 *            the workspace folder path
	 * @param engineVersion
	 *            the account engine version
	 * @param objectFile
	 *            the sdf object file
	 * @param objectParser
	 *            the object parser instance
	 */
	public ScriptIdChangesValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser) {
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser);
	}

	@Override
	public boolean validate() throws Exception {
		// If the base checks fail, none of the checks below run and false is returned at once.
		if (!super.validate()) {
			return false;
		}

		SdfObjectParser.BaseTagInfo rootTagInfo = getObjectParser().getTagInfo();
		// Any other root tag yields a single record type error and no further checks.
		if ("scriptidchanges".equals(rootTagInfo.getTagName())) {
			// Structural checks come first: allowed child tags, required object children, and each
			// projectversion compared with the manifest version.
			validateTags(rootTagInfo);

			ManifestModel manifestModel = getManifestModel();
			String appVersion = manifestModel.getProjectVersion();
			for (SdfObjectParser.BaseTagInfo scriptIdTagInfo : rootTagInfo.getChildTagsInfo()) {
				// Index lookups only run for a scriptidchange whose projectversion equals the
				// manifest's project version as a string; with no manifest version none run.
				// Example: manifest 1.2.0 checks projectversion 1.2.0 but not 1.2 or 1.1.0.
				if (appVersion != null && appVersion.equals(scriptIdTagInfo.getAttributeValue("projectversion"))) {
					validateScriptIdReference(scriptIdTagInfo.getChildTagsInfo());
				}
			}
			// Attribute rules apply to every tag below the root, deepest tags first.
			validateTagAttributes(rootTagInfo);

			List<SdfObjectParser.BaseTagInfo> scriptIdChangeTagInfoList = rootTagInfo.getChildTagsInfo();
			if (scriptIdChangeTagInfoList != null) {
				// The duplicate scriptid, swap and from checks each look within one scriptidchange
				// at a time; only the version check compares the scriptidchange tags with each
				// other.
				validateDuplicateScriptId(scriptIdChangeTagInfoList);

				validateDuplicateVersion(scriptIdChangeTagInfoList);

				for (SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo : scriptIdChangeTagInfoList) {
					if ("scriptidchange".equals(scriptIdChangeTagInfo.getTagName())) {
						validateScriptIdSwap(scriptIdChangeTagInfo);

						validateFromAttributeValue(scriptIdChangeTagInfo);
					}
				}
			}
		} else {
			getErrors().add(new SdfObjectRecordTypeInvalidError(rootTagInfo.getLineNo(), rootTagInfo.getTagName()));
		}

		// True only when the error list shared by every check is empty at the end.
		return getErrors().size() <= 0;
	}

	/**
	 * Validate script id exists
	 * 
	 * @param childTagInfoList
	 */
	private void validateScriptIdReference(List<SdfObjectParser.BaseTagInfo> childTagInfoList) {
		// Walks object tags at any depth under the given list; a nested object is checked before
		// its parent, and non-object tags are skipped along with their children.
		for (SdfObjectParser.BaseTagInfo childTagInfo : childTagInfoList) {
			if ("object".equals(childTagInfo.getTagName())) {
				if (childTagInfo.getChildTagsInfo() != null) {
					validateScriptIdReference(childTagInfo.getChildTagsInfo());
				}
				validateScriptIdReference(childTagInfo);
			}
		}
	}

	/**
	 * Validate ID in the change tag's from attribute must be unique within a
	 * scriptidchange
	 * 
	 * @param scriptIdChangeTagInfo
	 */
	private void validateFromAttributeValue(SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo) {
		if (scriptIdChangeTagInfo.getChildTagsInfo() == null) {
			return;
		}

		// Gathered once for the whole scriptidchange, so a from value is compared against the
		// changes of every object in it, nested ones included.
		List<ChangeTag> changeTags = getChanges(scriptIdChangeTagInfo);
		for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangeTagInfo.getChildTagsInfo()) {
			if ("object".equals(childTagInfo.getTagName())) {
				validateFromAttributeValue(childTagInfo, changeTags);
			}
		}
	}

	/**
	 * Validate ID in the change tag's from attribute must be unique within a
	 * scriptidchange
	 * 
	 * @param objectTagInfo
	 * @param changeTags
	 */
	private void validateFromAttributeValue(SdfObjectParser.BaseTagInfo objectTagInfo, List<ChangeTag> changeTags) {
		if (objectTagInfo.getChildTagsInfo() == null) {
			return;
		}

		for (SdfObjectParser.BaseTagInfo childTagInfo : objectTagInfo.getChildTagsInfo()) {
			if ("object".equals(childTagInfo.getTagName())) {
				validateFromAttributeValue(childTagInfo, changeTags);
			} else if ("change".equals(childTagInfo.getTagName())) {
				String fromAttribVal = childTagInfo.getAttributeValue("from");
				if (fromAttribVal != null) {
					// Counts the gathered changes with this from value; a change with both
					// attributes is itself in the list, so a count above one means another change
					// repeats it. Example: from a in two objects gives a count of 2 for each, and
					// both lines get an error.
					int cnt = 0;
					for (ChangeTag changeTag : changeTags) {
						if (changeTag.getFromValue().equals(fromAttribVal)) {
							cnt++;
						}
					}
					if (cnt > 1) {
						getErrors().add(new FromAttributeValueNotUnique(childTagInfo.getLineNo(), fromAttribVal));
					}
				}
			}
		}
	}

	/**
	 * Validate ID swap
	 * 
	 * @param scriptIdChangeTagInfo
	 */
	private void validateScriptIdSwap(SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo) {
		if (scriptIdChangeTagInfo.getChildTagsInfo() == null) {
			return;
		}

		// Only direct object children with a non-empty scriptid take part; each keeps every change
		// beneath it, nested objects included.
		List<ObjectTag> objectTags = new ArrayList<ObjectTag>();
		for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangeTagInfo.getChildTagsInfo()) {
			if ("object".equals(childTagInfo.getTagName())) {
				String scriptId = childTagInfo.getAttributeValue("scriptid");
				if (!StringUtils.isEmpty(scriptId)) {
					objectTags.add(new ObjectTag(scriptId, getChanges(childTagInfo)));
				}
			}
		}

		if (objectTags.size() > 0) {
			for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangeTagInfo.getChildTagsInfo()) {
				if ("object".equals(childTagInfo.getTagName())) {
					validateScriptIdSwap(childTagInfo, objectTags);
				}
			}
		}

	}

	/**
	 * Validate ID swap - if ID A is being set to ID B, then no other object
	 * within the same scriptidchange can set ID B to ID A.
	 * 
	 * @param objectTagInfo
	 * @param objectTags
	 */
	private void validateScriptIdSwap(SdfObjectParser.BaseTagInfo objectTagInfo, List<ObjectTag> objectTags) {
		if (objectTagInfo.getChildTagsInfo() == null) {
			return;
		}

		for (SdfObjectParser.BaseTagInfo childTagInfo : objectTagInfo.getChildTagsInfo()) {
			if ("object".equals(childTagInfo.getTagName())) {
				validateScriptIdSwap(childTagInfo, objectTags);
			} else if ("change".equals(childTagInfo.getTagName())) {
				String fromAttribVal = childTagInfo.getAttributeValue("from");
				String toAttribVal = childTagInfo.getAttributeValue("to");
				if (fromAttribVal != null && toAttribVal != null) {
					// Reverses the pair, so the to value becomes from. Finding it among other
					// objects' changes means one object renames x to y while another renames y to
					// x. Example: object A from x to y and object B from y to x each get an error.
					ChangeTag change = new ChangeTag(toAttribVal, fromAttribVal);
					// Other objects are those whose scriptid differs from the object holding this
					// change; for a change in a nested object that is the nested object's
					// scriptid.
					if (Collections.frequency(getChangesOfOtherObjectTags(objectTags,
							objectTagInfo.getAttributeValue("scriptid")), change) > 0) {
						getErrors()
								.add(new ScriptIdSwapNotSupported(childTagInfo.getLineNo(), toAttribVal, fromAttribVal));
					}
				}
			}
		}
	}

	/**
	 * Get changes of other objects from the scriptidchange tag
	 * 
	 * @param objectTags
	 * @param scriptId
	 * @return changes of other objects
	 */
	private List<ChangeTag> getChangesOfOtherObjectTags(List<ObjectTag> objectTags, String scriptId) {
		List<ChangeTag> changeTags = new ArrayList<ChangeTag>();
		for (ObjectTag objTag : objectTags) {
			// Objects sharing the given scriptid are left out with it, and a null scriptid leaves
			// out every object, so the result is empty.
			if (scriptId != null && !scriptId.equals(objTag.getScriptId())) {
				changeTags.addAll(objTag.getChanges());
			}
		}
		return changeTags;
	}

	/**
	 * Get changes from the object tag
	 * 
	 * @param objectTagInfo
	 * @return changes
	 */
	private List<ChangeTag> getChanges(SdfObjectParser.BaseTagInfo objectTagInfo) {
		// Recurses through nested objects so the list holds every complete from/to pair in
		// document order; other child tags are ignored.
		List<ChangeTag> changes = new ArrayList<ChangeTag>();
		if (objectTagInfo.getChildTagsInfo() != null) {
			for (SdfObjectParser.BaseTagInfo childTagInfo : objectTagInfo.getChildTagsInfo()) {
				if ("object".equals(childTagInfo.getTagName())) {
					changes.addAll(getChanges(childTagInfo));
				} else if ("change".equals(childTagInfo.getTagName())) {
					String fromAttribVal = childTagInfo.getAttributeValue("from");
					String toAttribVal = childTagInfo.getAttributeValue("to");
					if (fromAttribVal != null && toAttribVal != null) {
						changes.add(new ChangeTag(fromAttribVal, toAttribVal));
					}
				}
			}
		}
		return changes;
	}

	/**
	 * Validate that projectversion values of scriptidchange tags are not
	 * duplicated
	 */
	private void validateDuplicateVersion(List<SdfObjectParser.BaseTagInfo> scriptIdChangeTagInfoList) {
		// The first pass counts each projectversion value and the second reports every tag whose
		// value occurs more than once, so two tags with 1.0.0 give two errors, one at each line.
		// Tags without the attribute are ignored.
		Map<String, Integer> scriptIdChangeVersionsMap = new HashMap<String, Integer>();
		for (SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo : scriptIdChangeTagInfoList) {
			SdfObjectParser.Attribute versionAttrib = scriptIdChangeTagInfo.getAttribute("projectversion");
			if (versionAttrib != null) {
				if (!scriptIdChangeVersionsMap.containsKey(versionAttrib.getValue())) {
					scriptIdChangeVersionsMap.put(versionAttrib.getValue(), 1);
				} else {
					scriptIdChangeVersionsMap.put(versionAttrib.getValue(),
							scriptIdChangeVersionsMap.get(versionAttrib.getValue()) + 1);
				}
			}
		}

		for (SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo : scriptIdChangeTagInfoList) {
			SdfObjectParser.Attribute versionAttrib = scriptIdChangeTagInfo.getAttribute("projectversion");
			if (versionAttrib != null && scriptIdChangeVersionsMap.get(versionAttrib.getValue()) > 1) {
				getErrors().add(new ChangeScriptIdDuplicateVersion(scriptIdChangeTagInfo.getLineNo(),
						versionAttrib.getValue()));
			}
		}
	}

	private void validateTagAttributes(SdfObjectParser.BaseTagInfo parentTagInfo) {
		// Recurses before checking each child, so a tag's descendants are checked first; the root
		// tag itself gets none of these checks.
		for (SdfObjectParser.BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
			validateTagAttributes(childTagInfo);

			validateMandatoryAttributes(childTagInfo);
			validateAppVersionAttributeValue(childTagInfo);
			validateScriptIdMatch(childTagInfo);
			if ("object".equals(childTagInfo.getTagName())) {
				validateObjectTypeAttributeValue(childTagInfo);
			}
		}
	}

	/**
	 * Validate object tag's type attribute value
	 * 
	 * @param objectTagInfo
	 */
	private void validateObjectTypeAttributeValue(SdfObjectParser.BaseTagInfo objectTagInfo) {
		String typeAttribVal = objectTagInfo.getAttributeValue("type");
		// An empty or absent type is left to the mandatory attribute check.
		if (StringUtils.isEmpty(typeAttribVal)) {
			return;
		}

		try {
			// The parent chain selects which record types are allowed at this nesting depth; a
			// top-level object has an empty chain, which is passed as null.
			List<String> parentTagNameTree = getParentTypeTagNameTree(objectTagInfo);
			List<SdfBaseTag> sfdObjTags = SdfCodeCompletion.getSdfObjectTagChildTags(getEngineVersion(),
					parentTagNameTree.size() == 0 ? null : parentTagNameTree,
					SdfCodeCompletion.ObjectType.RECORD_TYPE);
			boolean matches = false;
			if (sfdObjTags != null) {
				for (SdfBaseTag sdfObjTag : sfdObjTags) {
					// Names found in SuiteCloudConstants.SPECIAL_TYPES by binary search are
					// skipped, so they never satisfy the match.
					if (Arrays.binarySearch(SuiteCloudConstants.SPECIAL_TYPES,
							sdfObjTag.getName()) >= 0) {
						continue;
					}
					if (sdfObjTag.getName().equals(typeAttribVal)) {
						matches = true;
						break;
					}
				}
			}
			// A null list from code completion also leads to an error, since nothing can match.
			if (!matches) {
				getErrors().add(new InvalidTypeAttributeValue(objectTagInfo.getLineNo(), typeAttribVal));
			}
		} catch (Exception e) {
			// An exception is only logged at debug level and adds no error, so a failed lookup
			// lets the type pass.
			Log.debug(e);
		}
	}

	/**
	 * Get the parent object tag's type attribute value tree
	 * 
	 * @param tagInfo
	 * @return the tag name tree built from the parent object tags' types
	 */
	private List<String> getParentTypeTagNameTree(SdfObjectParser.BaseTagInfo tagInfo) {
		List<String> tagNameTree = new ArrayList<String>();
		SdfObjectParser.BaseTagInfo parentTagInfo = tagInfo.getParentTagInfo();
		// Climbs while the parent is an object tag, building the chain from the outermost type
		// inward. Example: a parent of type p directly under scriptidchange and this tag's type c
		// give [p, cs].
		while (parentTagInfo != null && "object".equals(parentTagInfo.getTagName())) {
			String parentTypeAttribVal = parentTagInfo.getAttributeValue("type");
			// A tail for this tag is added only on the first step: workflowactions under a
			// workflowstate, nothing under a workflowactiongroup, otherwise its own type plus s.
			if (tagNameTree.size() == 0) {
				if ("workflowstate".equals(parentTypeAttribVal)) {
					tagNameTree.add("workflowactions");
				} else if (!"workflowactiongroup".equals(parentTypeAttribVal)) {
					tagNameTree.add(StringUtils.defaultIfEmpty(tagInfo.getAttributeValue("type"), "")
							+ "s");
				}
			}
			tagNameTree.add(0, parentTypeAttribVal);

			// When the parent is itself nested, the plural group name of its type goes in front
			// before moving up; a workflowactiongroup uses workflowactions. Example: workflow,
			// then workflowstate, then this tag gives [workflow, workflowstates, workflowstate,
			// workflowactions].
			if ("object".equals(parentTagInfo.getParentTagInfo().getTagName())) {
				String parentParentType = parentTypeAttribVal + "s";
				if ("workflowactiongroup".equals(parentTypeAttribVal)) {
					parentParentType = "workflowactions";
				}
				tagNameTree.add(0, parentParentType);
			}

			parentTagInfo = parentTagInfo.getParentTagInfo();
		}
		return tagNameTree;
	}

	/**
	 * Validate ID collision
	 */
	private void validateDuplicateScriptId(List<SdfObjectParser.BaseTagInfo> scriptIdChangeTagInfoList) {
		for (SdfObjectParser.BaseTagInfo scriptIdChangeTagInfo : scriptIdChangeTagInfoList) {
			// Counts are built per scriptidchange, so the same type and scriptid under two
			// different scriptidchange tags is not reported here.
			Map<String, Integer> scriptIds = getScriptIds(scriptIdChangeTagInfo);
			for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangeTagInfo.getChildTagsInfo()) {
				SdfObjectParser.Attribute typeAttrib = childTagInfo.getAttribute("type");
				SdfObjectParser.Attribute scriptIdAttrib = childTagInfo.getAttribute("scriptid");
				if (typeAttrib != null && scriptIdAttrib != null) {
					// The key joins type and scriptid, so equal scriptids of different types don't
					// collide. Only direct object children are reported: two top-level objects of
					// type t with scriptid x give key t-x a count of 2 and an error at each line.
					String typeScriptId = typeAttrib.getValue() + "-" + scriptIdAttrib.getValue();
					if (scriptIds.containsKey(typeScriptId) && scriptIds.get(typeScriptId) > 1) {
						String name = "";
						for (String stringId : scriptIds.keySet()) {
							name = name.concat(stringId);
						}
						getErrors().add(new ChangeScriptIdDuplicateScriptId(childTagInfo.getLineNo(),
								scriptIdAttrib.getValue()));
					}
				}
			}
		}
	}

	/**
	 * Counts object tags under the given tag by type-scriptid key; each child's subtree is merged
	 * in before the child itself is counted.
	 */
	private Map<String, Integer> getScriptIds(SdfObjectParser.BaseTagInfo scriptIdChangesTagInfo) {
		Map<String, Integer> scriptIds = new HashMap<String, Integer>();
		for (SdfObjectParser.BaseTagInfo childTagInfo : scriptIdChangesTagInfo.getChildTagsInfo()) {
			scriptIds.putAll(getScriptIds(childTagInfo));

			if ("object".equals(childTagInfo.getTagName())) {
				SdfObjectParser.Attribute typeAttrib = childTagInfo.getAttribute("type");
				SdfObjectParser.Attribute scriptIdAttrib = childTagInfo.getAttribute("scriptid");

				if (typeAttrib != null && scriptIdAttrib != null) {
					String typeScriptId = typeAttrib.getValue() + "-" + scriptIdAttrib.getValue();
					if (!scriptIds.containsKey(typeScriptId)) {
						scriptIds.put(typeScriptId, 1);
					} else {
						scriptIds.put(typeScriptId, scriptIds.get(typeScriptId) + 1);
					}
				}
			}
		}
		return scriptIds;
	}

	/**
	 * Validate that the object tag's scriptid exists in the index for its type
	 * 
	 * @param tagInfo
	 */
	private void validateScriptIdReference(SdfObjectParser.BaseTagInfo tagInfo) {

		if ("object".equals(tagInfo.getTagName())) {
			SdfObjectParser.Attribute typeAttrib = tagInfo.getAttribute("type");
			SdfObjectParser.Attribute scriptIdAttrib = tagInfo.getAttribute("scriptid");

			if (typeAttrib != null && scriptIdAttrib != null) {
				// An empty index list for the type means no scriptid of that type can be valid, so
				// the error is reported without comparing.
				List<ScriptId> indexedScriptIds = getSdfIndex().getScriptIds(typeAttrib.getValue());
				if (indexedScriptIds.size() == 0) {
					getErrors().add(new SdfObjectTagValueScriptIdReferenceInvalidError(tagInfo.getLineNo(),
							tagInfo.getTagName(), scriptIdAttrib.getValue()));
					return;
				}

				boolean scriptIdInvalid = true;
				for (ScriptId indexedScriptId : indexedScriptIds) {
					// A suffix match is enough: an indexed id ending with the attribute value
					// counts, so indexed abc_x accepts scriptid x, _x or c_x.
					if (indexedScriptId.getScriptId().endsWith(scriptIdAttrib.getValue())) {
						scriptIdInvalid = false;
						break;
					}
				}

				if (scriptIdInvalid) {
					getErrors().add(new SdfObjectTagValueScriptIdReferenceInvalidError(tagInfo.getLineNo(),
							tagInfo.getTagName(), scriptIdAttrib.getValue()));
				}
			}
		}
	}

	/**
	 * Validate that the last change tag's to attribute matches the object's
	 * scriptid
	 * 
	 * @param tagInfo
	 */
	private void validateScriptIdMatch(SdfObjectParser.BaseTagInfo tagInfo) {

		if ("object".equals(tagInfo.getTagName())) {
			SdfObjectParser.Attribute scriptIdAttrib = tagInfo.getAttribute("scriptid");
			if (scriptIdAttrib == null) {
				return;
			}

			// Only direct change children count, and the last one in document order must end the
			// rename chain at the object's scriptid. Example: changes a to b, then b to c, pass
			// with scriptid c; with scriptid b they fail, and the error points at the last change.
			List<SdfObjectParser.BaseTagInfo> childTagsInfo = tagInfo.getChildTagsInfo();
			SdfObjectParser.BaseTagInfo lastChangeTagInfo = null;

			for (SdfObjectParser.BaseTagInfo childTagInfo : childTagsInfo) {
				if ("change".equals(childTagInfo.getTagName())) {
					lastChangeTagInfo = childTagInfo;
				}
			}

			// An object with no change children, or whose last change has no to attribute, is not
			// checked.
			if (lastChangeTagInfo != null) {
				SdfObjectParser.Attribute to = lastChangeTagInfo.getAttribute("to");
				if (to != null && !to.getValue().equals(scriptIdAttrib.getValue())) {
					getErrors()
							.add(new ChangeScriptIdToDoesNotMatchScriptId(lastChangeTagInfo.getLineNo(),
									scriptIdAttrib.getValue(), to.getValue()));
				}
			}
		}
	}

	/**
	 * Validate projectversion attribute of scriptidchange tag
	 * 
	 * @param tagInfo
	 */
	private void validateAppVersionAttributeValue(SdfObjectParser.BaseTagInfo tagInfo) {
		if ("scriptidchange".equals(tagInfo.getTagName())) {
			SdfObjectParser.Attribute attribAppVersion = tagInfo.getAttribute("projectversion");
			// Requires exactly three dot-separated digit groups: 1.2.3 and 10.0.01 pass, while 1.2
			// and 1.2.3-beta fail. A missing attribute is left to the mandatory check.
			if (attribAppVersion != null && !attribAppVersion.getValue().matches("^\\d+\\.\\d+\\.\\d+$")) {
				getErrors().add(new SdfObjectTagAttributeValueVersionFormatInvalidError(tagInfo.getLineNo(),
						attribAppVersion.getName(), attribAppVersion.getValue(), getObjectFile().getName()));
			}
		}
	}

	/**
	 * Validate the mandatory attributes of the tag
	 * 
	 * @param tagInfo
	 */
	private void validateMandatoryAttributes(SdfObjectParser.BaseTagInfo tagInfo) {
		// Only scriptidchange, object and change tags have required attributes; any other tag is
		// skipped.
		String[] mandatoryTagAttribs = null;
		if ("scriptidchange".equals(tagInfo.getTagName())) {
			mandatoryTagAttribs = MANDATORY_SCRIPT_ID_CHANGE_TAG_ATTRIBUTES;
		} else if ("object".equals(tagInfo.getTagName())) {
			mandatoryTagAttribs = MANDATORY_OBJECT_TAG_ATTRIBUTES;
		} else if ("change".equals(tagInfo.getTagName())) {
			mandatoryTagAttribs = MANDATORY_CHANGE_TAG_ATTRIBUTES;
		}

		if (mandatoryTagAttribs != null) {
			for (String mandatoryAttrib : mandatoryTagAttribs) {
				// Each required attribute is checked on its own, so a tag lacking two of them gets
				// two errors.
				if (!hasAttribute(tagInfo, mandatoryAttrib)) {
					getErrors()
							.add(new SdfObjectTagMandatoryAttributeMissingError(tagInfo.getLineNo(),
									tagInfo.getTagName(), mandatoryAttrib));
				} else if (StringUtils.isEmpty(tagInfo.getAttributeValue(mandatoryAttrib))) {
					getErrors().add(new SdfObjectMandatoryTagEmptyError(tagInfo.getLineNo(), mandatoryAttrib));
				}
			}
		}
	}

	/**
	 * Check if the tag has the given attribute
	 * 
	 * @param tagInfo
	 * @param attributeName
	 * @return true when the tag has the given attribute
	 */
	private boolean hasAttribute(SdfObjectParser.BaseTagInfo tagInfo, String attributeName) {
		// Matches by name in the attribute list, so an attribute written with an empty value still
		// counts as present.
		List<SdfObjectParser.Attribute> attribs = tagInfo.getAttributes();
		for (SdfObjectParser.Attribute attrib : attribs) {
			if (attributeName.equals(attrib.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Validate tags
	 * 
	 * @param rootTagInfo
	 * @throws Exception
	 */
	private void validateTags(SdfObjectParser.BaseTagInfo rootTagInfo) throws Exception {
		// Each of these adds its own errors independently; a failure in one does not stop the
		// next.
		validateChildTags(rootTagInfo);
		validateMissingFields(rootTagInfo);
		validateAppVersion(rootTagInfo);
	}

	private void validateAppVersion(SdfObjectParser.BaseTagInfo rootTagInfo) {
		if (rootTagInfo.getChildTagsInfo() != null) {
			try {
				// Reads the project's manifest afresh; an IOException is only logged, so no
				// version errors are reported when it can't be read.
				ManifestService manifestService = new ManifestService();
				ManifestModel manifestModel = manifestService.getManifestModel(getParentProject());

				for (SdfObjectParser.BaseTagInfo childTagInfo : rootTagInfo.getChildTagsInfo()) {
					if ("scriptidchange".equals(childTagInfo.getTagName())) {
						String appVersion = childTagInfo.getAttributeValue("projectversion");
						// Versions are compared part by part, numerically where both parts are
						// numeric. A projectversion greater than the manifest's version is reported.
						String manifestVersion = manifestModel.getProjectVersion();
						if (appVersion != null && manifestVersion != null
								&& compareVersions(appVersion, manifestVersion) > 0) {
							getErrors().add(new AppVersionMustBeGreaterThanManifestAppVersion(
									childTagInfo.getLineNo(), appVersion, manifestModel.getProjectVersion()));
						}
					}
				}
			} catch (IOException e) {
				Log.debug(e);
			}
		}
	}

	private static int compareVersions(String left, String right) {
		// Compares dot-separated parts in turn, padding the shorter version with 0 parts. When
		// both parts are all digits they compare as BigInteger, so long numbers can't overflow and
		// leading zeros don't matter; otherwise the strings compare lexically. Examples: 1.10
		// against 1.9.0 is positive since 10 is greater than 9, 1.0 against 1.0.0 is 0, and 1.a
		// against 1.b is negative.
		String[] leftParts = left.split("\\.");
		String[] rightParts = right.split("\\.");
		for (int i = 0; i < Math.max(leftParts.length, rightParts.length); i++) {
			String l = i < leftParts.length ? leftParts[i] : "0";
			String r = i < rightParts.length ? rightParts[i] : "0";
			int result = l.matches("\\d+") && r.matches("\\d+")
					? new BigInteger(l).compareTo(new BigInteger(r)) : l.compareTo(r);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	private void validateMissingFields(SdfObjectParser.BaseTagInfo parentTagInfo) {
		// Checks the whole tree depth first. Only scriptidchange tags have a required child, at
		// least one object tag, and a missing one is reported at the scriptidchange line.
		for (SdfObjectParser.BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
			validateMissingFields(childTagInfo);
		}

		String[] mandatoryTags = null;
		if ("scriptidchange".equals(parentTagInfo.getTagName())) {
			mandatoryTags = MANDATORY_SCRIPT_ID_CHANGE_CHILD_TAGS;
		}

		if (mandatoryTags != null) {
			for (String mandatoryTag : mandatoryTags) {
				boolean tagExists = false;
				for (SdfObjectParser.BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
					if (mandatoryTag.equals(childTagInfo.getTagName())) {
						tagExists = true;
					}
				}

				if (!tagExists) {
					getErrors().add(new SdfObjectMandatoryTagMissingError(parentTagInfo.getLineNo(), mandatoryTag));
				}
			}
		}
	}

	private void validateChildTags(SdfObjectParser.BaseTagInfo parentTagInfo) {
		for (SdfObjectParser.BaseTagInfo childTagInfo : parentTagInfo.getChildTagsInfo()) {
			validateChildTags(childTagInfo);

			// Allowed children depend only on the parent's tag name, and children of change or
			// other tags are not restricted. binarySearch needs each allowed-tag array kept in
			// sorted order, as change before object is now.
			if (("scriptidchanges".equals(parentTagInfo.getTagName())
					&& Arrays.binarySearch(VALID_SCRIPT_ID_CHANGES_CHILD_TAGS, childTagInfo.getTagName()) < 0)
					|| ("scriptidchange".equals(parentTagInfo.getTagName())
							&& Arrays.binarySearch(VALID_SCRIPT_ID_CHANGE_CHILD_TAGS, childTagInfo.getTagName()) < 0)
					|| ("object".equals(parentTagInfo.getTagName())
							&& Arrays.binarySearch(VALID_OBJECT_CHILD_TAGS, childTagInfo.getTagName()) < 0)) {
				getErrors().add(new SdfObjectChildTagInvalidError(childTagInfo.getLineNo(), childTagInfo
						.getTagNameTree()));
			}
		}
	}

}

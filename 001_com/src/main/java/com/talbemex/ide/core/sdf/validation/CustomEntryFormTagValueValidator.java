/*
 * Checks the tag values of entry form objects and narrows which indexed script ids a reference may
 * point to. validate() does nothing for other root tags. For an entry form it first stores the
 * form's recordType value, without surrounding brackets, in a field. It then runs the inherited
 * recursive validation over the whole tag tree. The overridden isValidScriptIdReference reads that
 * stored record type when it filters subtab references on custom record forms, so validate() must
 * run before it for that filter to apply. The result is true only when the error list is empty.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.core.suiteapp.index.CustomListValue;
import com.talbemex.ide.core.suiteapp.index.ScriptId;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomEntryFormTagValueValidator extends SdfObjectTagValueValidator {

	/**
	 * Null until validate() finds a recordType tag. While it is null, the prefix filter for custom
	 * record subtabs is skipped.
	 */
	private String recordTypeValue;

	public CustomEntryFormTagValueValidator(File parentProject,
			String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser, String accountSpecificValuesSeverity) {

		super(parentProject, workspaceFolder, engineVersion, objectFile,
				objectParser, accountSpecificValuesSeverity);
	}

	@Override
	public boolean validate() throws Exception {

		// Objects with any other root tag pass and get no errors here.
		if (!"entryForm".equals(getObjectParser().getRootTag())) {
			return true;
		}

		// remember the record type of the form, without surrounding brackets

		BaseTagInfo recordTypeTagInfo = this.getObjectParser().getTagInfo(
				Arrays.asList("entryForm", "recordType"));
		if (recordTypeTagInfo != null) {
			recordTypeValue = recordTypeTagInfo.getTagValue();
			// Brackets are removed only when both are present, so "[customrecord_a]" becomes
			// "customrecord_a" while "[customrecord_a" stays as it is.
			if (recordTypeValue != null && recordTypeValue.startsWith("[")
					&& recordTypeValue.endsWith("]")) {
				recordTypeValue = recordTypeValue.substring(1,
						recordTypeValue.length() - 1);
			}
		}

		// The tag path starts at the root tag name.
		List<String> tagNameTree = new ArrayList<String>();
		tagNameTree.add(getObjectParser().getRootTag());

		validate(getObjectParser().getRootTag(),
				getObjectParser().getTagInfo(), tagNameTree,
				SuiteAppUtil.isCustomizationProject(getParentProject()),
				SdfCodeCompletion.ObjectType.RECORD_TYPE);

		if (getErrors().size() > 0) {
			return false;
		}
		return true;

	}

	@Override
	protected boolean isValidScriptIdReference(String value,
			BaseTagInfo tagInfo, SdfObjectTag sdfObjectTag) {

		List<ScriptId> indexedScriptIds = null;

		// If any level of the index is missing, or the tag declares no refs, the reference is
		// rejected at once. Manifest dependencies and custom list values are then never consulted.
		if (getSdfIndex() == null
				|| (getSdfIndex() != null && getSdfIndex().getScriptIds() == null)
				|| (getSdfIndex() != null && getSdfIndex().getScriptIds() != null && getSdfIndex()
						.getScriptIds().getScriptIds() == null)
				|| sdfObjectTag.getRefs() == null) {

			return false;
		}

		boolean validScriptIdRef = false;

		ObjectReference objectReference = SdfCustomObjectUtil
				.getObjectReference(value);

		indexedScriptIds = getSdfIndex().getScriptIds().getScriptIds();
		Set<String> allowedRecTypeRefsList = new HashSet<String>();
		// refs is a comma-separated list, so "subtab,customrecordtype" gives {subtab,
		// customrecordtype}. Parts are not trimmed, so "a, b" yields " b".
		Collections.addAll(allowedRecTypeRefsList, sdfObjectTag.getRefs()
				.split(","));

		for (ScriptId indexedScriptId : indexedScriptIds) {

			// Custom segment entries always pass this filter, even when refs does not list them.
			if (!allowedRecTypeRefsList.contains(indexedScriptId
					.getRecordType())
					&& !"customsegment".equals(indexedScriptId.getRecordType())) {
				// Only checks script ids with allowed record type
				continue;
			}

			// custom segment references are matched by their cseg part
			if (csegReferenceIsValid(allowedRecTypeRefsList, indexedScriptId,
					objectReference.getScriptId())) {
				validScriptIdRef = true;
			}

			// Because && binds tighter than ||, custom record forms skip every plain "subtab"
			// entry. They also skip a custom record subtab whose script id does not start with the
			// form's record type. For record type customrecord_a, customrecord_a_tab1 is kept and
			// customrecord_b_tab1 is skipped.
			if (SdfCustomObjectUtil.isEntryFormTabsTabId(tagInfo
					.getTagNameTree())) {
				if (SdfCustomObjectUtil.isCustomRecordForm(getObjectFile())) {
					if ("subtab".equals(indexedScriptId.getRecordType())
							|| "customrecordtype.subtabs.subtab"
									.equals(indexedScriptId.getRecordType())
							&& recordTypeValue != null
							&& !indexedScriptId.getScriptId().startsWith(
									recordTypeValue)) {
						continue;
					}
				} else {
					if (!"subtab".equals(indexedScriptId.getRecordType())) {
						// Tab Id of Tags [entryForm][tab][id] can only reference
						// IDs of
						// TAB typed script ids
						continue;
					}
				}

			}

			// The loop does not stop at the first match, so every indexed entry is examined.
			if (objectReference.getScriptId().equals(
					indexedScriptId.getScriptId())) {
				validScriptIdRef = true;
			}
		}
		// A reference listed in the manifest dependencies is valid even when no index entry
		// matched.
		if (objectReferenceIsInManifestDependencies(objectReference)) {
			validScriptIdRef = true;
		}

		if (!validScriptIdRef) {
			// As a last resort, the lookup uses the whole refs string plus the script id. Only a
			// null result rejects the reference.
			CustomListValue customListValue = getSdfIndex()
					.getCustomListValue(sdfObjectTag.getRefs(),
							objectReference.getScriptId());
			if (customListValue == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true when the script id, reduced to its cseg part, equals an indexed entry's id and
	 * that entry has an allowed record type or is a custom segment.
	 */
	protected boolean csegReferenceIsValid(Set<String> allowedRecTypeRefsList,
			ScriptId indexedScriptId, String scriptIdToCheck) {
		boolean retIsValid = false;

		// The cut uses the first ".cseg", so "customrecord_x.cseg_region" becomes "cseg_region".
		// Ids without ".cseg" are compared whole.
		if (scriptIdToCheck.contains(".cseg")) {
			// keep only the part after the dot, starting with "cseg"
			scriptIdToCheck = scriptIdToCheck.substring(scriptIdToCheck
					.indexOf(".cseg") + 1);
		}

		if (allowedRecTypeRefsList.contains(indexedScriptId.getRecordType())
				|| "customsegment".equals(indexedScriptId.getRecordType())) {
			if (scriptIdToCheck.equals(indexedScriptId.getScriptId())) {
				retIsValid = true;
			}
		}
		return retIsValid;
	}

}

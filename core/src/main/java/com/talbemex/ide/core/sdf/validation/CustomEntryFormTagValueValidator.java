/*
 * Checks that reference-valued tags in an entry form object point at objects the project knows
 * about. validate() passes any object whose root tag is not "entryForm", stores the form's
 * recordType value with surrounding brackets removed, then runs the inherited tree walk with the
 * RECORD_TYPE object type. The overridden isValidScriptIdReference reads that stored recordType
 * value, so validate() must set it before any reference is checked. A reference is accepted if it
 * matches an indexed script id of an allowed record type or a custom segment, is declared in the
 * manifest dependencies, or names a standard custom list value.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;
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

/**
 * Validates the tags of custom entry forms that are references to other elements. For example,
 * subtab, recordtype, etc
 */
public class CustomEntryFormTagValueValidator extends SdfObjectTagValueValidator {

    /**
     * Set only by validate(). It keeps its earlier value when the form has no recordType tag.
     */
    private String recordTypeValue;

    public CustomEntryFormTagValueValidator(File parentProject, String workspaceFolder, float engineVersion, File objectFile, SdfObjectParser objectParser, String accountSpecificValuesSeverity) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser, accountSpecificValuesSeverity);
    }

    @Override
    public boolean validate() throws Exception {
        //only validate Custom Entry Forms
        if(!"entryForm".equals(getObjectParser().getRootTag())) {
            // Objects that are not entry forms pass with no errors added.
            return true;
        }

        final SdfObjectParser.BaseTagInfo recordTypeTagInfo = getObjectParser().getTagInfo(Arrays.asList("entryForm", "recordType"));
        if (recordTypeTagInfo != null) {
            recordTypeValue = recordTypeTagInfo.getTagValue();

            // For example, "[customrecord_x]" becomes "customrecord_x". A value with only one of
            // the two brackets is left unchanged.
            if (recordTypeValue != null && recordTypeValue.startsWith("[") && recordTypeValue.endsWith("]")) {
                recordTypeValue = recordTypeValue.substring(1, recordTypeValue.length() - 1);
            }
        }

        List<String> tagNameTree = new ArrayList<>();
        tagNameTree.add(getObjectParser().getRootTag());
        ProjectService projectService = new ProjectService(new ManifestService());
        // The tag name tree starts with just the root tag. The customization-project flag comes
        // from a fresh ProjectService built on a new ManifestService.
        this.validate(getObjectParser().getRootTag(), getObjectParser().getTagInfo(), tagNameTree, projectService.isCustomizationProject(getParentProject()), SdfCodeCompletion.ObjectType.RECORD_TYPE);

        // The form is valid only when the error list is empty, and that list also holds errors
        // added by the reference checks.
        return getErrors().size() <= 0;
    }

    @Override
    protected boolean isValidScriptIdReference(String value, SdfObjectParser.BaseTagInfo tagInfo, String sdfObjectTagRefs) {
        // Without an allowed-types list or indexed script ids, every reference is rejected.
        if (sdfObjectTagRefs == null
                || getSdfIndex() == null
                || getSdfIndex().getScriptIds() == null
                || getSdfIndex().getScriptIds().getScriptIds() == null) {
            return false;
        }

        ObjectReference objectReference;
        try {
            objectReference = SdfCustomObjectUtil.getObjectReference(value);
        } catch (ErrorException e) {
            // A reference that cannot be parsed is reported at the tag's line and rejected.
            getErrors().add(e.getError(tagInfo.getLineNo()));
            return false;
        }

        final List<ScriptId> indexedScriptIds = getSdfIndex().getScriptIds().getScriptIds();
        boolean validScriptIdRef = false;
        Set<String> allowedRecTypeRefsList = new HashSet<>();
        // The allowed types are a comma-separated list, so
        // "subtab,customrecordtype.subtabs.subtab" gives two entries. Entries are not trimmed, so
        // a space after a comma stays part of the next entry.
        Collections.addAll(allowedRecTypeRefsList, sdfObjectTagRefs.split(","));

        //We first try to match the script ids with the ids in the index
        for (ScriptId indexedScriptId : indexedScriptIds) {

            // Indexed custom segments are considered even when "customsegment" is not in the
            // allowed list.
            if (allowedRecTypeRefsList.contains(indexedScriptId.getRecordType()) || "customsegment".equals(indexedScriptId.getRecordType())) {

                // A custom segment reference can match on its ".cseg" suffix alone, without the
                // tab rules below.
                if (csegReferenceIsValid(allowedRecTypeRefsList, indexedScriptId, objectReference.getScriptId())) {
                    validScriptIdRef = true;
                }

				/*	A tab id reference is not accepted when:
                    For custom record forms:
                    	It is a subtab, or a custom record subtab that does not start with the recordTypeValue tag

                    For other forms (ie, Transaction Forms):
                    	It is not a subtab
				 */
                if (!(SdfCustomObjectUtil.isEntryFormTabsTabId(tagInfo.getTagNameTree()) &&
                        (SdfCustomObjectUtil.isCustomRecordForm(getObjectFile()) ?
                                "subtab".equals(indexedScriptId.getRecordType()) || ("customrecordtype.subtabs.subtab".equals(indexedScriptId.getRecordType()) && recordTypeValue != null &&
                                        !indexedScriptId.getScriptId().startsWith(recordTypeValue))
                                : !"subtab".equals(indexedScriptId.getRecordType()))) &&
                        objectReference.getScriptId().equals(indexedScriptId.getScriptId())) {
                    // For example, on a custom record form whose recordType is "customrecord_a", a
                    // tabs tab id matching the custom record subtab "customrecord_b_tab" is
                    // refused, while "customrecord_a_tab" is accepted. For tags that are not tab
                    // ids, only the exact script id has to match.
                    validScriptIdRef = true;
                }
            }

        }

        // check if the reference is declared in the manifest dependencies
        if (objectReferenceIsInManifestDependencies(objectReference)) {
            // A manifest dependency makes the reference valid even when nothing in the index
            // matched.
            validScriptIdRef = true;
        }

        // Then, we try to match with Standard Custom List Ids
        if (!validScriptIdRef) {
            // The custom list fallback runs only when both the index and the manifest failed to
            // match.
            CustomListValue customListValue = getSdfIndex().getCustomListValue(sdfObjectTagRefs, objectReference.getScriptId());
            if (customListValue != null) return true;
        }

        return validScriptIdRef;
    }

    /**
     * Example: "customrecord_x.cseg_y" is cut to "cseg_y", keeping the text after the dot before
     * the first ".cseg". The type filter is then applied again, and the cut id must equal the
     * indexed script id exactly.
     */
    private boolean csegReferenceIsValid(Set<String> allowedRecTypeRefsList, ScriptId indexedScriptId, String scriptIdToCheck) {
        boolean retIsValid = false;

        if (scriptIdToCheck.contains(".cseg")) {
            // keep only the part starting at the first custom segment id
            scriptIdToCheck = scriptIdToCheck.substring(scriptIdToCheck.indexOf(".cseg") + 1);
        }

        if ((allowedRecTypeRefsList.contains(indexedScriptId.getRecordType()) || "customsegment".equals(indexedScriptId.getRecordType())) &&
                scriptIdToCheck.equals(indexedScriptId.getScriptId())) {
            retIsValid = true;
        }
        return retIsValid;
    }

}

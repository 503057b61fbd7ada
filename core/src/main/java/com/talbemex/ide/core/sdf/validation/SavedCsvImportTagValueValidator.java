/*
 * Checks reference values in saved CSV import objects. A custom-record tag is skipped unless the
 * import's record type is itself a custom record. A non-empty reference must match one of the two
 * custom object formats. The value must then resolve, or an error is added whose kind depends on
 * whether the project is a customization project. The method returns false on the first hard
 * failure; otherwise it returns true only when the validator's error list is empty.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.error.MissingReferenceError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueScriptIdReferenceInvalidError;
import com.talbemex.ide.core.sdf.validation.exception.ErrorException;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class SavedCsvImportTagValueValidator extends SdfObjectTagValueValidator {

    public SavedCsvImportTagValueValidator(final File parentProject, final String workspaceFolder, final float engineVersion, final File objectFile, final SdfObjectParser objectParser, final String accountSpecificValuesSeverity) {
        super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser, accountSpecificValuesSeverity);
    }

    @Override
    protected boolean validateReference(final String recordType, final String value, final SdfObjectParser.BaseTagInfo tagInfo, final SdfObjectTag sdfObjectTag, final boolean customizationProject) {
        // custom record tag of a saved CSV import: only checked when the import's record type is a custom record
        if (SdfCustomObjectUtil.isSavedCsvImportCustomRecord(tagInfo.getTagNameTree())) {
            // Returning true here treats the tag as valid, so no format or resolution check is
            // made.
            if (!SdfCustomObjectUtil.savedCsvImportRecordTypeIsCustomRecord(tagInfo.getParentTagInfo())) {
                return true;
            }
        }

        // An empty extracted reference skips the format check but still goes through the
        // resolution check below.
        final String referenceValue = SuiteCloudUtil.getReferenceValue(value);
        try {
            if (!StringUtils.isEmpty(referenceValue)) {
                // Either the full format or the form without an application id is accepted.
                if (!(SdfCustomObjectUtil.validCustomObjectReference(referenceValue) || SdfCustomObjectUtil
                        .validCustomObjectReferenceNoAppId(referenceValue))) {
                    getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0045,
                            Messages.msg_invalid_custom_object_format));
                    return false;
                }
            }
        } catch (ErrorException e1) {
            // A thrown validation error is recorded at the tag's line, but checking goes on to the
            // resolution step instead of returning.
            getErrors().add(e1.getError(tagInfo.getLineNo()));
        }

        // What this call finds reaches the result only through the error list read at the end.
        validateReferenceForCustomSegment(value, tagInfo);
        if (!isValidReferenceValue(value, tagInfo, sdfObjectTag)) {
            if(customizationProject) {
                getErrors().add(new MissingReferenceError(tagInfo.getLineNo(), Messages.lbl_object.toLowerCase(), tagInfo.getTagName()));
            }else{
                getErrors().add(new SdfObjectTagValueScriptIdReferenceInvalidError(tagInfo.getLineNo(), tagInfo.getTagName(), value));
            }
            return false;
        }

        // Counts every error in the validator's list at this point, not only those added by this
        // call.
        return getErrors().size() < 1;
    }
}

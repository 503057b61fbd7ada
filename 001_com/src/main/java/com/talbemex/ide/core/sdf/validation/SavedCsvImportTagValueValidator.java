/*
 * Checks the script ID references held in saved CSV import object tags, as an override of the
 * reference step in the tag value validator. Tags under the saved-CSV-import custom record tree
 * are skipped unless their parent's record type is a custom record. Other values must have a
 * custom object format, pass the custom segment check and resolve through isValidReferenceValue.
 * Every failure goes to the shared error list.
 */
package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.MissingReferenceError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagValueScriptIdReferenceInvalidError;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class SavedCsvImportTagValueValidator extends SdfObjectTagValueValidator
{
	public SavedCsvImportTagValueValidator(File parentProject,
			String workspaceFolder, float engineVersion, File objectFile,
			SdfObjectParser objectParser, String accountSpecificValuesSeverity)
	{
		super(parentProject, workspaceFolder, engineVersion, objectFile, objectParser,
				accountSpecificValuesSeverity);
	}
	
	@Override
	protected boolean validateReference(String recordType, String value,
				SdfObjectParser.BaseTagInfo tagInfo, SdfObjectTag sdfObjectTag,
				boolean customizationProject) throws Exception
	{
		// The early true for this case adds no error, so these tags skip the format and existence
		// checks below.
		if (SdfCustomObjectUtil.isSavedCsvImportCustomRecord(tagInfo.getTagNameTree()) &&
				!SdfCustomObjectUtil.savedCsvImportRecordTypeIsCustomRecord(tagInfo.getParentTagInfo()))
		{
			return true;
		}

		String referenceValue = SuiteAppUtil.getReferenceValue(value);
		
		// An empty extracted reference skips the format check but still goes through the segment
		// and existence checks below. A non-empty one must match at least one of the two custom
		// object formats.
		if (!StringUtils.isEmpty(referenceValue) && !SdfCustomObjectUtil.validCustomObjectReference(referenceValue)
				&& !SdfCustomObjectUtil.validCustomObjectReferenceNoAppId(referenceValue))
		{
			getErrors().add(new SdfObjectError(tagInfo.getLineNo(), SdfObjectErrorCode.SDF0045,
					Messages.msg_invalid_custom_object_format));
			
			return false;
		}
		
		// This check adds its own errors and returns nothing, so the method goes on even if it
		// reported a problem.
		validateReferenceForCustomSegment(value, tagInfo, sdfObjectTag);
		
		if (!isValidReferenceValue(value, tagInfo, sdfObjectTag))
		{
			// The kind of project decides the error type: customization projects get a
			// missing-reference error, and others get an invalid script ID reference error that
			// names the value.
			if (customizationProject)
			{
				getErrors().add(new MissingReferenceError(tagInfo.getLineNo(), Messages.lbl_object.toLowerCase(), tagInfo.getTagName()));
			}
			else
			{
				getErrors().add(new SdfObjectTagValueScriptIdReferenceInvalidError(tagInfo.getLineNo(), tagInfo.getTagName(), value));
			}
				
			return false;
		}
		
		// The result follows the whole error list, not just this call. An error added by
		// validateReferenceForCustomSegment, or one already in the list, makes this return false.
		if (getErrors().size() < 1)
		{
			return true;
		}
		
		return false;
	}
}

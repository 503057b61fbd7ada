/*
 * Checks that a custom record's custom entry form has a standard attribute that matches its
 * recordType reference. Other objects, forms without a recordType tag, and recordType values not
 * in custom reference format all pass. On a mismatch, validate() appends one error naming the
 * expected value and returns false.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectTagAttributeValueInvalidError;

import java.util.Arrays;
import java.util.List;

public class CustomEntryFormValidationExtension extends SdfValidationExtension {
	
	public CustomEntryFormValidationExtension(SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
	}
	
	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		if(!SdfCustomObjectUtil.isCustomRecordCustomEntryForm(objParser.getTagInfo())) {
			return true;
		}
		
		SdfObjectParser.BaseTagInfo rootTag = objParser.getTagInfo();
		SdfObjectParser.BaseTagInfo entryFormRecordTypeTag = getEntryFormRecordTypeTag(rootTag);
		
		if(entryFormRecordTypeTag == null) {
			return true;
		}
		
		if(SuiteAppUtil.referenceIsCustomReferenceFormat(entryFormRecordTypeTag.getTagValue())) {
			String recordTypeRefVal = SuiteAppUtil.getReferenceValue(entryFormRecordTypeTag.getTagValue());
			String standardAttribVal = rootTag.getAttributeValue("standard");
			String expectedStandardAttribVal = getExpectedStandardAttributeValue(recordTypeRefVal);
			// The expected value is on the left, so a missing standard attribute (null) is
			// reported as a mismatch.
			if(!expectedStandardAttribVal.equals(standardAttribVal)) {
				getObjectErrors().add(new SdfObjectTagAttributeValueInvalidError(rootTag.getLineNo(), "standard", Arrays.asList(expectedStandardAttribVal)));
				return false;
			}
		}
		
		// Any form that reaches this point passed validation.
		return true;
	}
	
	private String getExpectedStandardAttributeValue(String recordTypeScriptId) {
		// The whole reference value is upper-cased between fixed words: "customrecord_x" gives
		// "STANDARDCUSTOMRECORD_XFORM".
		return new StringBuilder("STANDARD").append(recordTypeScriptId.toUpperCase()).append("FORM").toString();
	}
	
	private SdfObjectParser.BaseTagInfo getEntryFormRecordTypeTag(SdfObjectParser.BaseTagInfo rootTag) {
		// The child is looked up by the mixed-case name "recordType".
		SdfObjectParser.BaseTagInfo entryFormRecordTypeTag = rootTag.getChildTagInfo("recordType");
		if(entryFormRecordTypeTag != null) {
			return entryFormRecordTypeTag;
		}
		return null;
	}

}

/*
 * Validates advancedpdftemplate objects in stages. Declaring both recordtype and savedsearch is an
 * error that skips the next stage. Otherwise, a template without a standard attribute must have a
 * non-empty savedsearch, and one whose standard value starts with the custom transaction prefix
 * must match its recordtype. Every template with a scriptid then needs its template file.
 * validate() returns true only when the whole shared error list is empty, including errors added
 * before this call.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.Attribute;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.InvalidStandardAttributeValue;
import com.talbemex.ide.core.sdf.validation.error.MissingFileError;
import com.talbemex.ide.core.sdf.validation.error.MissingRequiredValue;
import com.talbemex.ide.core.sdf.validation.error.OnlySpecifySavedSearchOrRecordType;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AdvancedPdfTemplateValidationExtension extends SdfValidationExtension {
	
	private String workspaceFolder;
	private float frameworkVersion;
	/**
	 * Marks a standard attribute value that belongs to a custom transaction template.
	 */
	static private final String CUSTOM_TRANSACTION_STANDARD_ATTRIB_PREFIX = "STDTMPLTC";	
	
	public AdvancedPdfTemplateValidationExtension(String workspaceFolder, float frameworkVersion, SdfObjectParser objectParser,
			List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
		this.workspaceFolder = workspaceFolder;
		this.frameworkVersion = frameworkVersion;
	}

	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		if (!SdfCustomObjectUtil.isAdvancedPdfTemplate(objParser.getTagInfo().getTagNameTree())) {
			return true;
		}
		SdfObjectParser.BaseTagInfo advancedPdfTemplateTagInfo = objParser.getTagInfo();
		// When both tags are present, the saved search and custom transaction checks are skipped,
		// but the template file check below still runs.
		if(validateRecordTypeSavedSearch(advancedPdfTemplateTagInfo)){
			// A template counts as a saved search template only when it has no standard attribute
			// at all.
			if(pdfForSavedSearch(advancedPdfTemplateTagInfo)){
				validateSavedSearchField(advancedPdfTemplateTagInfo);				
			} else {
				validateCustomTransactionPdfTemplate(advancedPdfTemplateTagInfo);
			}
		}	
		
		validateTemplateFile(advancedPdfTemplateTagInfo);
		
		if(getObjectErrors().size() == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * validate that user, can only associate either a custom record type or saved search with advacedpdftemplates. 
	 * It cannot be both. 
	 * @param advancedPdfTemplateTagInfo
	 * @return
	 */
	private boolean validateRecordTypeSavedSearch(BaseTagInfo advancedPdfTemplateTagInfo) {
		BaseTagInfo recordTypeTagInfo =  advancedPdfTemplateTagInfo.getChildTagInfo("recordtype");
		BaseTagInfo savedSearchTagInfo =  advancedPdfTemplateTagInfo.getChildTagInfo("savedsearch");
		if(recordTypeTagInfo != null && savedSearchTagInfo != null){
			getObjectErrors().add(new OnlySpecifySavedSearchOrRecordType(advancedPdfTemplateTagInfo.getLineNo()));
			return false;
		}
		return true;
	}
	
	/**
	 * Only applicable if advancedpdftemplate is associated with a custom transaction:
	 * the @standard attribute needs to end with the upper-cased part of the
	 * recordtype scriptid that follows "customtransaction".
	 * 
	 * @param advancedPdfTemplateTagInfo
	 * @return
	 */
	private boolean validateCustomTransactionPdfTemplate(BaseTagInfo advancedPdfTemplateTagInfo) {
		if(isCustomTransactionTemplate(advancedPdfTemplateTagInfo)){
			SdfObjectParser.BaseTagInfo recordTypeTagInfo =  advancedPdfTemplateTagInfo.getChildTagInfo("recordtype");
			if(recordTypeTagInfo != null){
				String scriptId = SuiteAppUtil.getReferenceValue(recordTypeTagInfo.getTagValue());
				// Record types that are not custom transactions need no further check.
				if(scriptId.startsWith("customtransaction")){
					String scriptIdSuffix = scriptId.substring("customtransaction".length());
					String standardAttributeValue = advancedPdfTemplateTagInfo.getAttributeValue("standard");
					// recordtype "customtransaction_expense" gives suffix "_expense", so standard
					// must end with "_EXPENSE"; the expected value shown is "STDTMPLTC_EXPENSE".
					// endsWith("") is always true, so when the recordtype is exactly
					// "customtransaction", the first clause instead requires standard to be
					// exactly as long as the prefix. standardAttributeValue is non-null here
					// because isCustomTransactionTemplate checked it.
					if((StringUtils.isEmpty(scriptIdSuffix) && standardAttributeValue.length() != CUSTOM_TRANSACTION_STANDARD_ATTRIB_PREFIX.length()) || 
						!standardAttributeValue.endsWith(scriptIdSuffix.toUpperCase())){
						String expectedStandardAttributeValue  = new StringBuilder(CUSTOM_TRANSACTION_STANDARD_ATTRIB_PREFIX).append(scriptIdSuffix.toUpperCase()).toString();
						getObjectErrors().add(new InvalidStandardAttributeValue(advancedPdfTemplateTagInfo.getLineNo(), 
																				standardAttributeValue, 
																				expectedStandardAttributeValue));
						return false;
					}
				}	
			}			
		}		
		return true;
	}

	private boolean isCustomTransactionTemplate(BaseTagInfo advancedPdfTemplate){
		String standardAttributeValue = advancedPdfTemplate.getAttributeValue("standard");
		if(standardAttributeValue != null && standardAttributeValue.startsWith(CUSTOM_TRANSACTION_STANDARD_ATTRIB_PREFIX)) 
			return true;
		return false;
	}
	
	/**
	 * Check that there is a template file for the scriptid (provided scriptid is specified)
	 *
	 * @param advancedPdfTemplateTagInfo
	 * @return
	 */
	private boolean validateTemplateFile(BaseTagInfo advancedPdfTemplateTagInfo){
		String scriptId = SdfCustomObjectUtil.getScriptId(advancedPdfTemplateTagInfo);
		if (StringUtils.isEmpty(scriptId)) {
			//if the script id is empty, skip validating
			return true;
		}	
		
		// The file is checked relative to the object's own file, and the error names the filename
		// that SdfCustomObjectUtil expects.
		if(!SdfCustomObjectUtil.templateFileExists(advancedPdfTemplateTagInfo.getTagName(), scriptId, getObjectParser().getSdfObjectFile())){
			String templateFilename = SdfCustomObjectUtil.getTemplateFilename(advancedPdfTemplateTagInfo.getTagName(), scriptId);
			getObjectErrors().add(new MissingFileError(advancedPdfTemplateTagInfo.getLineNo(), templateFilename));
			return false;
		}
		return true;
	}
	
	/**
	 * A template for a saved search needs a non-empty saved search field. 
	 * @param advancedPdfTemplateTagInfo
	 * @return
	 */
	private boolean validateSavedSearchField(BaseTagInfo advancedPdfTemplateTagInfo) {
		// A missing tag is reported on the template's line, and an empty value on the savedsearch
		// tag's own line.
		if(!SdfCustomObjectUtil.fieldExists(advancedPdfTemplateTagInfo,  "savedsearch")){
			getObjectErrors().add(new MissingRequiredValue(advancedPdfTemplateTagInfo.getLineNo(), "savedsearch"));
			return false;
		} else{
			SdfObjectParser.BaseTagInfo savedSearchTagInfo = advancedPdfTemplateTagInfo.getChildTagInfo("savedsearch");
			if(StringUtils.isEmpty(savedSearchTagInfo.getTagValue())){
				getObjectErrors().add(new MissingRequiredValue(savedSearchTagInfo.getLineNo(), "savedsearch"));
				return false;
			}	
		}
		return true;
	}
	
	private boolean pdfForSavedSearch(BaseTagInfo advancedPdfTemplateTagInfo){
		// The presence of the attribute decides, whatever its value, even an empty one.
		Attribute standardAttribute = advancedPdfTemplateTagInfo.getAttribute("standard");
		if(standardAttribute != null){
			return false;
		}
		return true;
	}
}

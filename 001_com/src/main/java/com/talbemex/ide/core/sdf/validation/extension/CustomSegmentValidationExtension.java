/*
 * Validates a customsegment object against the custom record type that backs it. validate runs
 * three checks, in a fixed order. First, the recordtype reference must name the record id derived
 * from the segment's script id, and that record must point back to the segment. Second, a
 * MULTISELECT field type rules out GL impact, transaction-line application, a default selection
 * and a source list. Third, a default selection must not name an inactive instance of the backing
 * record. The backing record is loaded through the SuiteAppIndex and project held by the base
 * class.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CustomSegmentValidationExtension extends SdfValidationExtension {
	public CustomSegmentValidationExtension(File project, SuiteAppIndex suiteAppIndex, SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors, project, suiteAppIndex);
	}
	
	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		if (!StringUtils.isEmpty(objParser.getRootTag()) && "customsegment".equals(objParser.getRootTag())) {
			// The error list is shared and may already hold entries, so comparing its size before
			// and after limits the result to errors added by these checks.
			int errorCountBefore = getObjectErrors().size();
			validateRecordType(objParser.getTagInfo());
			validateFieldType(objParser.getTagInfo());
			validateDefaultSelection(objParser.getTagInfo());
			// Returns true when none of the checks above added an error to the shared list.
			return getObjectErrors().size() == errorCountBefore;
		}
		return true;
	}

	/**
	 * Loads the backing record derived from the segment's script id. It adds SDF0079 at the
	 * defaultselection line for each instance whose scriptid equals the selected instance id and
	 * whose isinactive is T. A missing backing record, instances tag or isinactive child means no
	 * error.
	 */
	private void validateDefaultSelection(BaseTagInfo tagInfo) {
		BaseTagInfo defaultSelectionTagInfo=tagInfo.getChildTagInfo("defaultselection");
		if(defaultSelectionTagInfo!=null){
			String backingCustomRecordScriptId = SuiteAppUtil.getBackingCustomRecordScriptId(tagInfo.getAttributeValue("scriptid"));
			String selectedInstanceScriptId=getSelectedInstanceScriptId(defaultSelectionTagInfo.getTagValue());
			BaseTagInfo backingCustomRecordTagInfo = SuiteAppUtil.getObjectTagInfo(backingCustomRecordScriptId, getSuiteAppIndex(),
					getObjectParser().getWorkspaceFolder(), getProject().getAbsolutePath(),
					getObjectParser().getEngineVersion(),"customrecordtype");
			if(backingCustomRecordTagInfo!=null){
				BaseTagInfo instancesTagInfo =backingCustomRecordTagInfo.getChildTagInfo("instances");
				if(instancesTagInfo!=null){
					List<BaseTagInfo> instanceTagsInfoList=instancesTagInfo.getChildTagsInfo("instance");
					if(instanceTagsInfoList!=null){
						for(BaseTagInfo instanceTagInfo: instanceTagsInfoList){
							BaseTagInfo isInActiveTagInfo=instanceTagInfo.getChildTagInfo("isinactive");
							String instanceScriptId = instanceTagInfo.getAttributeValue("scriptid");
							if(isInActiveTagInfo!=null && instanceScriptId.equals(selectedInstanceScriptId) && "T".equals(isInActiveTagInfo.getTagValue())){
								// The message shows the whole extracted reference id, not the
								// shorter instance id used for matching.
								getObjectErrors().add(new SdfObjectError(defaultSelectionTagInfo.getLineNo(),SdfObjectErrorCode.SDF0079,
										Messages.bind(Messages.msg_custom_segment_default_selection_inactive,new String[]{SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(defaultSelectionTagInfo.getTagValue())})));
							}
						}
					}
				}
			}
		}

	}
	
	// Keeps only the part after the first '.' of the referenced script id (the instance id)
	private String getSelectedInstanceScriptId(String tagValue) {
		// With no '.', indexOf gives -1 and substring(0) keeps the whole id; for example, a.b.c
		// gives b.c.
		String scriptId = SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(tagValue);
		return scriptId.substring(scriptId.indexOf(".")+1);
	}

	/**
	 * Runs only for a fieldtype of exactly MULTISELECT. The four checks are independent, so one
	 * object can get up to four errors, all at the fieldtype line. A default selection here is
	 * still checked again by validateDefaultSelection afterwards.
	 */
	private void validateFieldType(BaseTagInfo tagInfo) {
		BaseTagInfo fieldTypeTagInfo=tagInfo.getChildTagInfo("fieldtype");
		if(fieldTypeTagInfo!=null && "MULTISELECT".equals(fieldTypeTagInfo.getTagValue())){			
			BaseTagInfo hasGlImpactTagInfo=tagInfo.getChildTagInfo("hasglimpact");
			if(hasGlImpactTagInfo!=null && "T".equals(hasGlImpactTagInfo.getTagValue())){
				getObjectErrors().add(new SdfObjectError(fieldTypeTagInfo.getLineNo(),SdfObjectErrorCode.SDF0075,
						Messages.msg_custom_segment_multiselect_has_gl_impact));
			}
			if(isAppliedToTransactionLines(tagInfo)){
				getObjectErrors().add(new SdfObjectError(fieldTypeTagInfo.getLineNo(),SdfObjectErrorCode.SDF0076,
						Messages.msg_custom_segment_multiselect_applied_to_transaction_lines));
			}
			if(tagInfo.getChildTagInfo("defaultselection")!=null){
				getObjectErrors().add(new SdfObjectError(fieldTypeTagInfo.getLineNo(),SdfObjectErrorCode.SDF0077,
						Messages.msg_custom_segment_multiselect_no_default_selection));
			}
			if(SuiteAppUtil.getFirstChildTagInfo(tagInfo, "sourcelist")!=null){
				getObjectErrors().add(new SdfObjectError(fieldTypeTagInfo.getLineNo(),SdfObjectErrorCode.SDF0078,
						Messages.msg_custom_segment_multiselect_no_source_list));
			}
		}
	}
	
	/**
	 * Becomes true at the first application under transactionline whose isapplied is exactly T.
	 * transactionline is found from the segment root through SuiteAppUtil.getFirstChildTagInfo.
	 */
	private boolean isAppliedToTransactionLines(BaseTagInfo tagInfo) {
		boolean isApplied=false;
		BaseTagInfo transactionLineTagInfo = SuiteAppUtil.getFirstChildTagInfo(tagInfo, "transactionline");
		if(transactionLineTagInfo!=null){
			List<BaseTagInfo> applicationListTagInfo=getApplicationListTagInfo(transactionLineTagInfo);
			if(applicationListTagInfo!=null){
				for(BaseTagInfo applicationTagInfo: applicationListTagInfo){
					BaseTagInfo isAppliedTagInfo = applicationTagInfo.getChildTagInfo("isapplied");
					if(isAppliedTagInfo!=null && "T".equals(isAppliedTagInfo.getTagValue())){
						isApplied=true;
						break;
					}
				}
			}
			
		}
		return isApplied;
	}
	
	/**
	 * Returns null when there is no applications child; the caller treats a null list as no
	 * applications.
	 */
	private List<BaseTagInfo> getApplicationListTagInfo(BaseTagInfo applicationTypeTagInfo) {
		BaseTagInfo applicationsTagInfo=applicationTypeTagInfo.getChildTagInfo("applications");
		if(applicationsTagInfo!=null){
			List<BaseTagInfo> applicationTagsInfo=applicationsTagInfo.getChildTagsInfo("application");
			return applicationTagsInfo;
		}
		return null;
	}

	/**
	 * Reports SDF0062 at the recordtype line when the record id taken from the reference differs
	 * from the id derived from the segment's script id, or when the backing record does not name
	 * this segment. Because of the ||, the record is looked up only when the ids match, and a null
	 * extracted id fails equals and is reported.
	 */
	private void validateRecordType(BaseTagInfo rootTagInfo) {
		BaseTagInfo recordTypeTagInfo = rootTagInfo.getChildTagInfo("recordtype");
		if (recordTypeTagInfo != null) {
			String tagValue = recordTypeTagInfo.getTagValue();
			String fullReferenceString = SuiteAppUtil.getReferenceValue(tagValue);
			String backingCustomRecordScriptId = SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(fullReferenceString);
			String customSegmentScriptId = rootTagInfo.getAttributeValue("scriptid");
			String expectedScriptId = SuiteAppUtil.getBackingCustomRecordScriptId(customSegmentScriptId);
			if (!expectedScriptId.equals(backingCustomRecordScriptId)
					|| !customRecordIsAssociatedWithCustomSegment(backingCustomRecordScriptId, customSegmentScriptId)) {
				getObjectErrors().add(new SdfObjectError(recordTypeTagInfo.getLineNo(), SdfObjectErrorCode.SDF0062,
						Messages.msg_custom_segment_record_type_not_associated));
			}

		}
	}
	
	/**
	 * Returns true only if the loaded record's customsegment child resolves to this segment's
	 * script id; a record that cannot be found counts as not associated.
	 */
	private boolean customRecordIsAssociatedWithCustomSegment(String backingCustomRecordScriptId, String customSegmentScriptId) {
		boolean isAssociated=false;
		BaseTagInfo backingCustomRecordTagInfo = SuiteAppUtil.getObjectTagInfo(backingCustomRecordScriptId, getSuiteAppIndex(),
				getObjectParser().getWorkspaceFolder(), getProject().getAbsolutePath(),
				getObjectParser().getEngineVersion(),"customrecordtype");
		if(backingCustomRecordTagInfo!=null){
			BaseTagInfo customSegmentTagInfo=backingCustomRecordTagInfo.getChildTagInfo("customsegment");
			if(customSegmentTagInfo!=null){
				String customSegmentTagValue=customSegmentTagInfo.getTagValue();
				if(customSegmentTagValue != null ){
					String csegRefScriptId=SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(customSegmentTagValue);
					if(customSegmentScriptId.equals(csegRefScriptId)){
						isAssociated=true;
					}					
				}
			}
		}		
		return isAssociated;
	}

}

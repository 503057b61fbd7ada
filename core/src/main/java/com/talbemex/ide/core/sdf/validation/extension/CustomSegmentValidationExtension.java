package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * SDF custom object validation plug-in for custom segment. Performs following checks:
 * <ul>
 * <li>record type must contain reference to the custom record backing the custom segment</li>
 * <li>custom segment backing the custom record must be associated with the custom record</li>
 * <li>
 * If field type in the custom segment equals "MULTISELECT", the element "hasglimpact" must not have "T" value, the custom segment must 
 * not be applied to transaction lines and so on</li>
 * <li>if custom segment default selection is marked as inactive, report an error</li>
 * </ul>
 */
public class CustomSegmentValidationExtension extends SdfValidationExtension {

	/**
	 * Project and index go to the superclass, which exposes them through getProject and
	 * getSdfIndex.
	 */
	public CustomSegmentValidationExtension(File project, SdfIndex sdfIndex, final SdfObjectParser objectParser, final List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors, project, sdfIndex);
    }
    
	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		// Only customsegment roots are validated; all other objects return true.
		if (!StringUtils.isEmpty(objParser.getRootTag()) && "customsegment".equals(objParser.getRootTag())) {
			int errorCountBefore = getObjectErrors().size();
			// The three checks are independent and each only appends to the shared error list.
			this.validateRecordType(objParser.getTagInfo());
			this.validateFieldType(objParser.getTagInfo());
			this.validateDefaultSelection(objParser.getTagInfo());
			
			// Returns true when none of the checks above added an error to the shared list.
			return getObjectErrors().size() == errorCountBefore;
		}
		return true;
	}
	
    /**
     * Reports an error if the default selection refers to an instance of the backing custom record
     * whose isinactive value is T.
     * @param tagInfo custom segment root tag info
     */
    private void validateDefaultSelection(final SdfObjectParser.BaseTagInfo tagInfo) {
    	BaseTagInfo defaultSelectionTagInfo = tagInfo.getChildTagInfo("defaultselection");
    	if (defaultSelectionTagInfo != null) {
			// The expected backing record is derived from the segment's own script id, not from
			// the recordtype reference.
			String backingCustomRecordScriptId = SuiteCloudUtil.getBackingCustomRecordScriptId(tagInfo.getAttributeValue("scriptid"));
			String selectedInstanceScriptId = this.getSelectedInstanceScriptId(defaultSelectionTagInfo.getTagValue());
			// find backing custom record
			BaseTagInfo backingCustomRecordTagInfo = SuiteCloudUtil.getObjectTagInfo(backingCustomRecordScriptId, 
					this.getSdfIndex(), this.getProject().getAbsolutePath(), this.getObjectParser().getEngineVersion(), 
					"customrecordtype");
			// If the backing record cannot be resolved, the default selection is not checked.
			if (backingCustomRecordTagInfo != null) {
				// find instance with script id defaultSelectionTagValue
				BaseTagInfo instancesTagInfo = backingCustomRecordTagInfo.getChildTagInfo("instances");
				if (instancesTagInfo != null) {
					List<BaseTagInfo> instanceTagsInfoList = instancesTagInfo.getChildTagsInfo("instance");
					if (instanceTagsInfoList != null) {
						for (BaseTagInfo instanceTagInfo : instanceTagsInfoList) {
							// check if the instance isinactive value is T  and the instance scriptid = selectedInstanceScriptId
							BaseTagInfo isInActiveTagInfo = instanceTagInfo.getChildTagInfo("isinactive");
							String instanceScriptId = instanceTagInfo.getAttributeValue("scriptid");
							// An instance with no isinactive tag counts as active; only the exact
							// value T flags it.
							if ((isInActiveTagInfo != null) && (instanceScriptId.equals(selectedInstanceScriptId)) && 
									("T".equals(isInActiveTagInfo.getTagValue()))) {
								getObjectErrors().add(new SdfObjectError(defaultSelectionTagInfo.getLineNo(), 
										SdfObjectErrorCode.SDF0079, Messages.bind(Messages.msg_custom_segment_default_selection_inactive, 
												new String[]{SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(defaultSelectionTagInfo.getTagValue())})));
							}
						}
					}
				}
			}
		}
    }
    
    private String getSelectedInstanceScriptId(final String tagValue) {
    	String scriptId = SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(tagValue);
    	// Keeps the text after the first dot; with no dot, indexOf gives -1, so the whole id is
    	// returned.
    	return scriptId.substring(scriptId.indexOf(".") + 1);
    }
    
    /**
     * If field type = MULTISELECT, reports an error when hasglimpact = T, when the custom segment is applied
     * to at least one transaction line, when a default selection is set or when a source list is specified.
     * @param tagInfo custom segment root tag info
     */
    private void validateFieldType(final SdfObjectParser.BaseTagInfo tagInfo) {
    	// The MULTISELECT rules run only when fieldtype is present and equals MULTISELECT exactly.
    	BaseTagInfo fieldTypeTagInfo = tagInfo.getChildTagInfo("fieldtype");
    	if (fieldTypeTagInfo != null) {
    		if ("MULTISELECT".equals(fieldTypeTagInfo.getTagValue())) {
    			// hasglimpact is T => error
    			BaseTagInfo hasGlImpactTagInfo = tagInfo.getChildTagInfo("hasglimpact");
    			if ((hasGlImpactTagInfo != null) && ("T".equals(hasGlImpactTagInfo.getTagValue()))) {
    				getObjectErrors().add(new SdfObjectError(fieldTypeTagInfo.getLineNo(), SdfObjectErrorCode.SDF0075, 
    						Messages.msg_custom_segment_multiselect_has_gl_impact));
    			}
    			// cannot apply the MULTISELECT customization field type to transaction lines
    			if (this.isAppliedToTransactionLines(tagInfo)) {
    				getObjectErrors().add(new SdfObjectError(fieldTypeTagInfo.getLineNo(), SdfObjectErrorCode.SDF0076,
    						Messages.msg_custom_segment_multiselect_applied_to_transaction_lines));
    			}
    			// MULTISELECT customization field type cannot have a default selection
    			if (tagInfo.getChildTagInfo("defaultselection") != null) {
    				getObjectErrors().add(new SdfObjectError(fieldTypeTagInfo.getLineNo(), SdfObjectErrorCode.SDF0077,
    						Messages.msg_custom_segment_multiselect_no_default_selection)); 
    			}
    			// special check for MULTISELECT to verify that it does not have source list tag
    			if (SuiteCloudUtil.getFirstChildTagInfo(tagInfo, "sourcelist") != null) {
    				getObjectErrors().add(new SdfObjectError(fieldTypeTagInfo.getLineNo(), SdfObjectErrorCode.SDF0078,
    						Messages.msg_custom_segment_multiselect_no_source_list)); 
    			}
    		}
		}
    }
    
    /**
     * Check whether the MULTISELECT custom segment is applied to the transaction lines
     * @param tagInfo custom segment root tag info
     * @return outcome from the check
     */
    private boolean isAppliedToTransactionLines(final SdfObjectParser.BaseTagInfo tagInfo) {
		boolean isApplied = false;
		BaseTagInfo transactionLineTagInfo = SuiteCloudUtil.getFirstChildTagInfo(tagInfo, "transactionline");
		if (transactionLineTagInfo != null) {
			List<BaseTagInfo> applicationListTagInfo = this.getApplicationListTagInfo(transactionLineTagInfo);
			if (applicationListTagInfo != null) {
				for (BaseTagInfo applicationTagInfo : applicationListTagInfo) {
					BaseTagInfo isAppliedTagInfo = applicationTagInfo.getChildTagInfo("isapplied");
					// One application with isapplied T is enough; the loop stops at the first
					// match.
					if ((isAppliedTagInfo != null) && ("T".equals(isAppliedTagInfo.getTagValue()))) {
						isApplied = true;
						break;
					}
				}
			}
		}
		return isApplied;
	}
	
    /**
     * Returns null when there is no applications tag; callers must check for null.
     */
    private List<BaseTagInfo> getApplicationListTagInfo(final SdfObjectParser.BaseTagInfo applicationTypeTagInfo) {
		BaseTagInfo applicationsTagInfo = applicationTypeTagInfo.getChildTagInfo("applications");
		if (applicationsTagInfo != null) {
			return applicationsTagInfo.getChildTagsInfo("application");
		}
		return null;
	}

	/**
     * Check whether the record type references the expected backing custom record and whether that
     * custom record has a reference to the custom segment
     * @param rootTagInfo root tag info for the custom segment
     */
    private void validateRecordType(final SdfObjectParser.BaseTagInfo rootTagInfo) {
		BaseTagInfo recordTypeTagInfo = rootTagInfo.getChildTagInfo("recordtype");
		if (recordTypeTagInfo != null) {
			String tagValue = recordTypeTagInfo.getTagValue();
			// The recordtype value is resolved through its reference first, then reduced to a
			// plain script id.
			String fullReferenceString = SuiteCloudUtil.getReferenceValue(tagValue);
			String backingCustomRecordScriptId = SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(fullReferenceString);
			String customSegmentScriptId = rootTagInfo.getAttributeValue("scriptid");
			String expectedScriptId = SuiteCloudUtil.getBackingCustomRecordScriptId(customSegmentScriptId);
			// Two conditions share one error code: a wrong backing record id, or a backing record
			// that does not point back to this segment.
			if (!expectedScriptId.equals(backingCustomRecordScriptId)
					|| !this.customRecordIsAssociatedWithCustomSegment(backingCustomRecordScriptId, customSegmentScriptId)) {
				getObjectErrors().add(new SdfObjectError(recordTypeTagInfo.getLineNo(), SdfObjectErrorCode.SDF0062, 
    					Messages.msg_custom_segment_record_type_not_associated));
			}
		}
    }
    
    private boolean customRecordIsAssociatedWithCustomSegment(final String backingCustomRecordScriptId, final String customSegmentScriptId) {
        boolean isAssociated = false;
        
        BaseTagInfo backingCustomRecordTagInfo = SuiteCloudUtil.getObjectTagInfo(backingCustomRecordScriptId, 
				this.getSdfIndex(), this.getProject().getAbsolutePath(), this.getObjectParser().getEngineVersion(), 
				"customrecordtype");
		if (backingCustomRecordTagInfo != null) {
			BaseTagInfo customSegmentTagInfo = backingCustomRecordTagInfo.getChildTagInfo("customsegment");
			if (customSegmentTagInfo != null) {
				String customSegmentTagValue = customSegmentTagInfo.getTagValue();
				if (customSegmentTagValue != null) {
					String csegRefScriptId = SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(customSegmentTagValue);
					// A missing record, missing customsegment child or null value all count as not
					// associated.
					if (customSegmentScriptId.equals(csegRefScriptId)) {
						isAssociated = true;
					}
				}
			}
		}
        return isAssociated;
    }
}

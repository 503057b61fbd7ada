package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.extension.helper.SdfObjectPermissionValidator;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Performs validation of custom record type custom object.
 */
public class CustomRecordTypeObjectValidationExtension extends SdfValidationExtension {
	
	/**
	 * Project root; its absolute path is the lookup root when resolving custom segments referenced
	 * by instance fields.
	 */
	private File project;
	private SdfIndex sdfIndex;
	
	public CustomRecordTypeObjectValidationExtension(final File project, final SdfIndex sdfIndex, final SdfObjectParser objectParser, 
			final List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
		this.sdfIndex = sdfIndex;
		this.project = project;
	}
	
	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		// Only customrecordtype roots are checked; any other object passes through as valid.
		if (!StringUtils.isEmpty(objParser.getRootTag()) && "customrecordtype".equals(objParser.getRootTag())) {
			SdfObjectParser.BaseTagInfo customRecordTagInfo = objParser.getTagInfo();
			
			// Built before the custom segment checks, but its result alone decides the return
			// value; errors added by those checks do not change it.
			SdfObjectPermissionValidator permissionValidator = new SdfObjectPermissionValidator(customRecordTagInfo, this.project, 
					this.sdfIndex, objParser, getObjectErrors());

			this.validateScriptIdForCustomSegments(customRecordTagInfo, objParser);
			this.validateInstancesForCustomSegments(customRecordTagInfo, objParser);
			
			// The boolean comes only from the permission validator, which returns true when it
			// found errors, so custom segment errors must be read from the error list.
			return !permissionValidator.validate();
		}
		return true;
	}
	
    /**
     * If the custom record backs a custom segment, its script id must equal the backing custom record script id
     * derived from the script id of the corresponding custom segment.
     * @param customRecordTagInfo - custom record
     * @param objParser used for extracting engine version and other data saved into the object parser 
     */
    private void validateScriptIdForCustomSegments(final SdfObjectParser.BaseTagInfo customRecordTagInfo, 
    		final SdfObjectParser objParser) {
		// get custom segment tag info
		SdfObjectParser.BaseTagInfo customSegmentTagInfo = customRecordTagInfo.getChildTagInfo("customsegment");
		// A record with no customsegment child backs no segment and needs no script id check.
		if (customSegmentTagInfo != null) {
			String customRecordScriptId = customRecordTagInfo.getAttributeValue("scriptid");
			String customSegmentScriptId = SuiteCloudUtil.extractScriptIdFromObjectRefFormatScriptId(customSegmentTagInfo.getTagValue());
			// An empty or null extracted id skips the check, so a malformed segment reference is
			// not reported here.
			if ((customSegmentScriptId != null) && (!"".equals(customSegmentScriptId))) {
				String expectedScriptId = SuiteCloudUtil.getBackingCustomRecordScriptId(customSegmentScriptId);
				// Assumes the record has a scriptid attribute; if it is missing this throws
				// instead of reporting.
				if (!customRecordScriptId.equals(expectedScriptId)) {
					getObjectErrors().add(new SdfObjectError(customRecordTagInfo.getLineNo(), SdfObjectErrorCode.SDF0069, 
							Messages.bind(Messages.msg_custom_segment_backing_custom_record_invalid_script_id, new String[]{customSegmentScriptId, expectedScriptId}), true));
				}
			}
		}
    }
    
    /**
     * Check if instances in the custom record have custom fields that do not represent custom segments applied to
     * the custom record
     * 
     * @param customRecordTagInfo - custom record to be validated
     * @param objParser used as a data source for the engine version and other data saved in the object parser
     */
    private void validateInstancesForCustomSegments(final SdfObjectParser.BaseTagInfo customRecordTagInfo, 
    		final SdfObjectParser objParser) {
    	// Instance field tags named with this prefix are treated as custom segment values.
    	String csegPrefix = "cseg";
		SdfObjectParser.BaseTagInfo instancesTagInfo = customRecordTagInfo.getChildTagInfo("instances");
		if (instancesTagInfo != null) {
			List<BaseTagInfo> instanceListTagInfo = instancesTagInfo.getChildTagsInfo("instance");
			if (instanceListTagInfo != null) {
				for (BaseTagInfo instanceTagInfo : instanceListTagInfo) {
					List<BaseTagInfo> fieldListTagInfo = instanceTagInfo.getChildTagsInfo();
					// Every child tag of an instance is scanned; only prefixed names are looked
					// up.
					for (BaseTagInfo fieldTagInfo : fieldListTagInfo) {
						if (fieldTagInfo.getTagName().startsWith(csegPrefix)) {
							String csegScriptId = fieldTagInfo.getTagName();
							BaseTagInfo csegTagInfo = SuiteCloudUtil.getObjectTagInfo(csegScriptId, this.sdfIndex, 
									project.getAbsolutePath(), objParser.getEngineVersion(), "customsegment");
							// unknown custom segments are not reported here
							if (csegTagInfo != null) {
								// A segment that exists but is not applied to this record's script
								// id is an error, reported at the record's line with the instance
								// id.
								if (!SuiteCloudUtil.isCsegAppliedOnScriptId(csegTagInfo, 
										customRecordTagInfo.getAttributeValue("scriptid"))) {
									getObjectErrors().add(new SdfObjectError(customRecordTagInfo.getLineNo(), SdfObjectErrorCode.SDF0067, 
											Messages.bind(Messages.msg_custom_segment_not_applied_to_custom_record, 
											new String[]{csegScriptId, instanceTagInfo.getAttributeValue("scriptid")}), true));
								}
							}
						}
					}
				}
			}
		}
    }
}

/*
 * Checks a customrecordtype object against the custom segments it relates to, and runs a
 * permission check on it. Other root tags are skipped and give true. For a customrecordtype, it
 * first checks that a segment named in the record's customsegment child would use this record's
 * script id as its backing record. It then checks that each cseg field set on the record's
 * instances belongs to a segment applied to this record. Both checks add SdfObjectError entries to
 * the shared error list, and segment definitions are found through the SuiteAppIndex and project
 * folder.
 */
package com.talbemex.ide.core.sdf.validation.extension;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.SdfObjectErrorCode;
import com.talbemex.ide.core.sdf.validation.extension.helper.SdfObjectPermissionValidator;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CustomRecordTypeObjectValidationExtension extends SdfValidationExtension {
	/**
	 * The index and project folder are passed to SuiteAppUtil.getObjectTagInfo to find custom
	 * segment objects, and are also handed to the permission validator.
	 */
	private SuiteAppIndex suiteAppIndex;
	private File project;
	public CustomRecordTypeObjectValidationExtension(File project, SuiteAppIndex suiteAppIndex, SdfObjectParser objectParser, List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors);
		this.suiteAppIndex = suiteAppIndex;
		this.project = project;
	}
	@Override
	public boolean validate() {

		SdfObjectParser objParser = getObjectParser();
		boolean isValid = true;
		if (!StringUtils.isEmpty(objParser.getRootTag()) &&  "customrecordtype".equals(objParser.getRootTag())) {
			BaseTagInfo customRecordTagInfo = objParser.getTagInfo();
			// The permission validator is built here but run only after both segment checks, and
			// it gets the same error list.
			SdfObjectPermissionValidator permissionValidator = new SdfObjectPermissionValidator(customRecordTagInfo, project, suiteAppIndex, objParser, getObjectErrors());

			validateScriptIdForCustomSegments(customRecordTagInfo, objParser);
			validateInstancesForCustomSegments(customRecordTagInfo, objParser);

			// The return value comes only from negating the permission validator's result; the two
			// segment checks report through the error list alone.
			isValid = !permissionValidator.validate();
		}
		return isValid;
	}

	/**
	 * Adds SDF0069 at the record's line when the record's scriptid attribute differs from the
	 * backing record id that SuiteAppUtil derives from the segment's script id. No customsegment
	 * child, or an empty or null extracted segment id, means nothing is checked.
	 */
	private void validateScriptIdForCustomSegments(BaseTagInfo customRecordTagInfo, SdfObjectParser objParser) {
		BaseTagInfo customSegmentTagInfo = customRecordTagInfo.getChildTagInfo("customsegment");
		if (customSegmentTagInfo != null) {
			String customRecordScriptId = customRecordTagInfo.getAttributeValue("scriptid");
			String customSegmentScriptId = SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(customSegmentTagInfo.getTagValue());
			if (customSegmentScriptId != null && !"".equals(customSegmentScriptId)) {
				String expectedScriptId = SuiteAppUtil.getBackingCustomRecordScriptId(customSegmentScriptId);
				if (!customRecordScriptId.equals(expectedScriptId)) {
					getObjectErrors().add(new SdfObjectError(customRecordTagInfo.getLineNo(), SdfObjectErrorCode.SDF0069, 
							Messages.bind(Messages.msg_custom_segment_backing_custom_record_invalid_script_id,new String[] { customSegmentScriptId, expectedScriptId }),true));
				}
			}
		}
	}

	/**
	 * In every instance, each child tag whose name starts with cseg is read as a segment script id
	 * and that segment is loaded. If it exists and is not applied to this record, SDF0067 is added
	 * at the record's line. A segment that cannot be found gives no error, and the same segment on
	 * several instances gives one error per instance.
	 */
	private void validateInstancesForCustomSegments(BaseTagInfo customRecordTagInfo, SdfObjectParser objParser) {
		BaseTagInfo instancesTagInfo = customRecordTagInfo.getChildTagInfo("instances");
		if (instancesTagInfo != null) {
			List<BaseTagInfo> instanceListTagInfo = instancesTagInfo.getChildTagsInfo("instance");
			if (instanceListTagInfo != null) {
				for (BaseTagInfo instanceTagInfo : instanceListTagInfo) {
					List<BaseTagInfo> fieldListTagInfo = instanceTagInfo.getChildTagsInfo();
					for (BaseTagInfo fieldTagInfo : fieldListTagInfo) {
						if (fieldTagInfo.getTagName().startsWith("cseg")) {
							String csegScriptId = fieldTagInfo.getTagName();
							BaseTagInfo csegTagInfo = SuiteAppUtil.getObjectTagInfo(csegScriptId, suiteAppIndex,
									objParser.getWorkspaceFolder(), project.getAbsolutePath(),objParser.getEngineVersion(),"customsegment");
							if (csegTagInfo != null && !isCsegAppliedOnScriptId(csegTagInfo,
									customRecordTagInfo.getAttributeValue("scriptid"))) {
								getObjectErrors()
										.add(new SdfObjectError(customRecordTagInfo.getLineNo(),
												SdfObjectErrorCode.SDF0067,
												Messages.bind(Messages.msg_custom_segment_not_applied_to_custom_record,
														new String[] { csegScriptId,
																instanceTagInfo.getAttributeValue("scriptid") }),true));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * True only if some application has an id resolving to scriptId and an isapplied value of
	 * exactly T. An F value, a missing id or isapplied child, or no segmentapplication tag all
	 * give false.
	 */
	private boolean isCsegAppliedOnScriptId(BaseTagInfo csegTagInfo, String scriptId) {
		boolean isApplied = false;
		BaseTagInfo segmentApplicationTagInfo = csegTagInfo.getChildTagInfo("segmentapplication");
		if (segmentApplicationTagInfo != null) {
			// customrecords is searched from the segment root, not from segmentapplication, which
			// is only checked for presence.
			BaseTagInfo customRecordsTagInfo = SuiteAppUtil.getFirstChildTagInfo(csegTagInfo, "customrecords");
			if (customRecordsTagInfo != null) {
				BaseTagInfo applicationsTagInfo = customRecordsTagInfo
						.getChildTagInfo("applications");
				if (applicationsTagInfo != null) {
					List<BaseTagInfo> applicationTagsInfo = applicationsTagInfo.getChildTagsInfo("application");
					if (applicationTagsInfo != null) {
						for (BaseTagInfo applicationTagInfo : applicationTagsInfo) {
							BaseTagInfo idTagInfo = applicationTagInfo.getChildTagInfo("id");
							BaseTagInfo isAppliedTagInfo = applicationTagInfo.getChildTagInfo("isapplied");
							if (idTagInfo != null && isAppliedTagInfo != null) {
								String referencedScriptId = SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(idTagInfo.getTagValue());
								if (referencedScriptId.equals(scriptId)
										&& "T".equals(isAppliedTagInfo.getTagValue())) {
									isApplied = true;
									break;
								}
							}
						}
					}
				}
			}
		}
		return isApplied;
	}
}

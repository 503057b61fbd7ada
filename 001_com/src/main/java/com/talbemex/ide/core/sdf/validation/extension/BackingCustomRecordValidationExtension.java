/*
 * Checks a parsed customrecordtype object whose scriptid starts with "customrecord_cseg" against
 * the custom segment it backs. validate() screens out other objects, then runs the custom segment
 * check and the instance checks. Each check appends errors to the list shared through the base
 * class, and validate() reports success by comparing the list size before and after. The instance
 * pass first builds a name+parent key for every instance. Each instance's filter-by field is then
 * matched against the associated segment's filteredby list, looked up through the SuiteApp index,
 * and any instance whose key occurs more than once is flagged.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Validates backing custom records of custom segments: the associated custom segment,
 * the filter by fields of the instances, and that the pair [name]-[parent] is unique across
 * all instances.
 * <customrecordtype scriptid="customrecord_181_cseg_1"><instances>
 *		<instance scriptid="instance_customrecord_181_cseg_1_3">
 * 			<name>1</name>
			<parent>[scriptid="cseg_cssg_vendor5"]</parent>
			</instance><instance scriptid="..."><name>1</name><parent
			>[scriptid="cseg_cssg_customer"]</parent></instance><instance
			scriptid="instance_customrecord_181_cseg_1_3"><name>2</name><parent
			>[scriptid="cseg_cssg_vendor2"]</parent></instance>
	</instances>
	</customrecordtype>
 */
public class BackingCustomRecordValidationExtension extends SdfValidationExtension {

	public BackingCustomRecordValidationExtension(File project, SuiteAppIndex suiteAppIndex, SdfObjectParser objectParser,
			                                      List<BaseSdfObjectError> objectErrors) {
		super(objectParser, objectErrors, project, suiteAppIndex);
	}

	@Override
	public boolean validate() {
		SdfObjectParser objParser = getObjectParser();
		// Any object whose root is not customrecordtype passes untouched; StringUtils.isEmpty also
		// covers a null root tag.
		if (StringUtils.isEmpty(objParser.getRootTag()) || !"customrecordtype".equals(objParser.getRootTag())){
			return true;
		}
		// Only backing records of custom segments are checked; a root tag without a scriptid
		// is skipped.
		String rootScriptId = objParser.getTagInfo().getAttributeValue("scriptid");
		if(rootScriptId == null || !rootScriptId.startsWith("customrecord_cseg")) {
			return true;
		}
		// The error list is shared, so its size is recorded here so that errors added before this
		// call do not make this object fail.
		int errorCountBefore = getObjectErrors().size();
		
		//custom segment related validations
		validateCustomSegment(objParser.getTagInfo());
		
		//validates each instance for backing custom records for segments
		validateInstances(objParser.getTagInfo());

		// Returns true when the checks above added no error to the shared list.
		return getObjectErrors().size() == errorCountBefore;
	}

	private void validateInstances(BaseTagInfo tagInfo) {
		BaseTagInfo instancesTagInfo = tagInfo.getChildTagInfo("instances");
		if(instancesTagInfo == null){
			return;
		}
		
		List<BaseTagInfo> instanceTagInfoList = instancesTagInfo.getChildTagsInfo("instance");
		if(instanceTagInfoList == null){
			return;
		}
		// Keys are built for all instances before the loop so that each instance can be counted
		// against the whole set rather than only the instances before it.
		List<String> nameParentComboLost = getNameParentComboList(instanceTagInfoList);
		
		for(BaseTagInfo instanceTagInfo: instanceTagInfoList){
			//validate filter by field
			BaseTagInfo filterByTagInfo = getFilterByFieldTagInfo(instanceTagInfo);
			if(filterByTagInfo != null){
				validateFilterByField(filterByTagInfo,instanceTagInfo);
			}
			
			//validate unique name-parent combo
			validateUniqueNameParentPair(nameParentComboLost, instanceTagInfo);
		}
	}

	private void validateUniqueNameParentPair(List<String> nameParentComboLst,
			BaseTagInfo instanceTagInfo) {
		String nameParentCombo = getNameParentCombo(instanceTagInfo);
		// Every instance that shares a key gets its own SDF0073 error: two instances both with
		// name "1" and parent cseg_x give the same key twice, so both are reported. An instance
		// with an empty key is never in the list, so its frequency is 0 and it is never flagged.
		if(Collections.frequency(nameParentComboLst, nameParentCombo) > 1){
			String instanceScriptId = instanceTagInfo.getAttributeValue("scriptid");
			getObjectErrors().add(new SdfObjectError(instanceTagInfo.getLineNo(),
					SdfObjectErrorCode.SDF0073, Messages.bind(
							Messages.msg_custom_segment_backing_custom_record_duplicate_name_parent, new String[]{instanceScriptId}), false));
		}
	}

	private String getNameParentCombo(BaseTagInfo instanceTagInfo) {
		String nameParentCombo = "";
		BaseTagInfo nameTagInfo = instanceTagInfo.getChildTagInfo("name");
		BaseTagInfo parentTagInfo = instanceTagInfo.getChildTagInfo("parent");
		// The key is the name value followed directly by the parent value after
		// extractScriptIdFromObjectRefFormatScriptId, with no separator; a missing tag adds
		// nothing.
		nameParentCombo = nameTagInfo != null ? nameParentCombo+nameTagInfo.getTagValue() : nameParentCombo;
		nameParentCombo = parentTagInfo != null ? nameParentCombo+SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(parentTagInfo.getTagValue()) : nameParentCombo;
		return nameParentCombo;
	}

	/**
	 * Store Name-Parent combo for each of the instance.
	 * @param instanceTagInfoList
	 * @return
	 */
	private List<String> getNameParentComboList(List<BaseTagInfo> instanceTagInfoList) {
		List<String> nameParentComboList = new ArrayList<String>();
		for(BaseTagInfo instanceTagInfo: instanceTagInfoList){
			String nameParentCombo = getNameParentCombo(instanceTagInfo);
			// Instances with neither a name nor a parent (or both empty) are left out, so they can
			// never count as duplicates.
			if(! "".equals(nameParentCombo)){
				nameParentComboList.add(nameParentCombo);
			}
		}
		return nameParentComboList;
	}

	private void validateFilterByField(BaseTagInfo filterByTagInfo, BaseTagInfo instanceTagInfo) {
		// The associated segment scriptid is derived from the root scriptid again for each
		// instance that has a filter-by field.
		String associatedCsegScriptId = getAssociatedCsegScriptId(getObjectParser().getTagInfo());
		String filterByTagName = filterByTagInfo.getTagName();
		// The part of the tag name after its first "_cseg", without the leading underscore:
		// "custrecord_x_filterby_cseg_abc" gives "cseg_abc". If "_cseg" is absent, indexOf returns
		// -1, so the whole tag name is used.
		String filterByValueCseg = filterByTagName.substring(filterByTagName.indexOf("_cseg")+1);
		BaseTagInfo associatedCsegFilteredByTagInfo = getAssociatedCsegFilteredByTagInfo(associatedCsegScriptId);
		
		// If the custom segment or its filteredby tag cannot be found, no error is raised for this
		// instance.
		if(associatedCsegFilteredByTagInfo != null){
			// A null filteredby value becomes "", which matches no segment, so the instance is
			// reported.
			String filteredByValue = associatedCsegFilteredByTagInfo.getTagValue() != null ? associatedCsegFilteredByTagInfo.getTagValue() : "";
			if(!filterByValueCsegIsInFilteredByValue(filteredByValue, filterByValueCseg)){
				getObjectErrors().add(new SdfObjectError(filterByTagInfo.getLineNo(),
						SdfObjectErrorCode.SDF0067, Messages.bind(
								Messages.msg_custom_segment_not_applied_to_custom_record, 
								new String[]{filterByTagInfo.getTagName(),instanceTagInfo.getAttributeValue("scriptid")}), true));
			}
		}
		
	}

	private boolean filterByValueCsegIsInFilteredByValue(String filteredByValue, String filterByValueCseg) {
		boolean isIncluded = false;
		// filteredby holds pipe-separated references; each item is reduced to a scriptid and
		// compared exactly, and the loop stops at the first match.
		String filteredByItems[] = filteredByValue.split("\\|");
		for(int i = 0; i < filteredByItems.length; i++){
			String scriptId = SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(filteredByItems[i]);
			if(filterByValueCseg.equals(scriptId)){
				isIncluded = true;
				break;
			}			
		}
		return isIncluded;
	}

	private BaseTagInfo getAssociatedCsegFilteredByTagInfo(String associatedCsegScriptId) {
		// Returns null when the custom segment cannot be found.
		BaseTagInfo associatedCsegTagInfo = SuiteAppUtil.getObjectTagInfo(associatedCsegScriptId,
																		  getSuiteAppIndex(),
																		  getObjectParser().getWorkspaceFolder(),
																		  getProject().getAbsolutePath(),
																		  getObjectParser().getEngineVersion(),
																		  "customsegment");
		return associatedCsegTagInfo != null ? associatedCsegTagInfo.getChildTagInfo("filteredby") : null;
	}

	/**
	 * With the provided customrecords, the associated cseg scriptid
	 * is returned. 
	 * @param customRecordTagInfo
	 * @return
	 */
	private String getAssociatedCsegScriptId(BaseTagInfo customRecordTagInfo) {
		String customRecordScriptId = customRecordTagInfo.getAttributeValue("scriptid");
		// "customrecord_cseg_region" gives "cseg_region". validate() has already checked the
		// "customrecord_cseg" prefix, so "_cseg" is always found at index 12 here.
		return customRecordScriptId.substring(customRecordScriptId.indexOf("_cseg")+1);
	}

	/**
	 * Returns the filter by field in this instance node, if it exists.
	 * @param instanceTagInfo
	 * @return
	 */
	private BaseTagInfo getFilterByFieldTagInfo(BaseTagInfo instanceTagInfo) {
		BaseTagInfo filterByFieldTagInfo = null;
		List<BaseTagInfo> instanceFieldTagInfoList = instanceTagInfo.getChildTagsInfo();
		for(BaseTagInfo fieldTagInfo: instanceFieldTagInfoList){
			// Only the first child whose name contains "_filterby_" is returned; any later ones
			// are not checked.
			if(fieldTagInfo.getTagName().contains("_filterby_")){
				filterByFieldTagInfo = fieldTagInfo;
				break;
			}
		}
		return filterByFieldTagInfo;
	}

	private void validateCustomSegment(BaseTagInfo rootTagInfo){
		// Three outcomes: a missing tag gives SDF0066 on the root line, a blank value gives
		// SDF0064, and a reference to a segment other than the one named in the record scriptid
		// gives SDF0062.
		BaseTagInfo customSegmentTagInfo = rootTagInfo.getChildTagInfo("customsegment");
		if(customSegmentTagInfo!=null){
			String tagValue = customSegmentTagInfo.getTagValue();
			if(tagValue!=null && !"".equals(tagValue.trim())){
				String fullReferenceString = SuiteAppUtil.getReferenceValue(tagValue);
				String csegScriptId = SuiteAppUtil.extractScriptIdFromObjectRefFormatScriptId(fullReferenceString);
				String backingCustomRecordScriptId = rootTagInfo.getAttributeValue("scriptid");
				// The expected segment scriptid is derived in the same way as in
				// getAssociatedCsegScriptId: "customrecord_cseg_region" must reference
				// "cseg_region".
				String expectedScriptId = backingCustomRecordScriptId.substring(backingCustomRecordScriptId.indexOf("_cseg")+1);
				if(!expectedScriptId.equals(csegScriptId)){
					getObjectErrors().add(new SdfObjectError(customSegmentTagInfo.getLineNo(),
							                                 SdfObjectErrorCode.SDF0062, Messages.msg_custom_segment_record_type_not_associated));
				}
			}
			else{
				getObjectErrors().add(new SdfObjectError(customSegmentTagInfo.getLineNo(),
						                                 SdfObjectErrorCode.SDF0064, Messages.bind(Messages
								                         .msg_sdf_object_mandatory_tag_empty, new String[]{customSegmentTagInfo.getTagName()})));			
			}
		}
		else{
			getObjectErrors().add(new SdfObjectError(rootTagInfo.getLineNo(),
					                                 SdfObjectErrorCode.SDF0066, Messages.bind(Messages
							                         .msg_sdf_object_mandatory_tag_missing, new String[]{"customsegment"})));					
		}
	}
}

package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.sdf.codeCompletion.OperationType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagCondition;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.OnlyOneEventTypeAllowed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SdfCustomObjectValidationUtil {

	/**
	 * Checks whether the given Recurrence Tag Info contains more than one Event Type
	 * 
	 * @param recurrenceTagInfo
	 * @return List of BaseSdfObjectError
	 */
	public static List<BaseSdfObjectError> validateRecurrenceOnlyOneEventType(BaseTagInfo recurrenceTagInfo) {

		List<BaseSdfObjectError> errs = new ArrayList<>();
		List<BaseTagInfo> childTagsInfo = recurrenceTagInfo.getChildTagsInfo();

		// With a single child there is nothing to report; with two or more, every child that has a
		// base tag is flagged, so each offending line gets its own error.
		if (childTagsInfo != null && childTagsInfo.size() > 1) {
			for (BaseTagInfo childTagInfo : recurrenceTagInfo.getChildTagsInfo()) {
				if (childTagInfo.getSdfBaseTag() != null) {
					errs.add(new OnlyOneEventTypeAllowed(childTagInfo.getLineNo()));
				}
			}
			return errs;
		}
		return errs;
	}

	/**
	 * Resolves the tag that mandatoryCondition.dependsOn points at, reads its value and tests it
	 * against the condition. Returns false when no value can be found.
	 */
	/**
	 * Same check, with the metadata of the workspace folder it is already used from.
	 */
	public static boolean isConditionSatisfied(float engineVersion, BaseTagInfo tagInfo, List<String> tagNameTree, SdfObjectTagCondition mandatoryCondition) throws Exception {
		return isConditionSatisfied(SdfCodeCompletion.getMetadataWorkspaceFolder(), engineVersion, tagInfo, tagNameTree, mandatoryCondition);
	}

	public static boolean isConditionSatisfied(String workspaceFolder, float engineVersion, BaseTagInfo tagInfo, List<String> tagNameTree, SdfObjectTagCondition mandatoryCondition) throws Exception {
		
		String valueToCheck = null;
		String dependsOn = mandatoryCondition.getDependsOn();
		OperationType operationType = mandatoryCondition.getOperationType();
		String value = mandatoryCondition.getValue();
		// handle the case when the dependency is an attribute
		// the path should have the form record.fieldName.@attributeName
		if (dependsOn.contains(".@")) {

			BaseTagInfo rootTagInfo = tagInfo;
			while (rootTagInfo.getParentTagInfo() != null) {
				rootTagInfo = rootTagInfo.getParentTagInfo();
			}

			// For "record.field.@attr" the split gives ["record","field","@attr"]. The first
			// element stands for the root itself, so the walk starts at 1 and stops before the
			// attribute part.
			String[] packageBreakdown = dependsOn.split("\\.");
			BaseTagInfo tagInfoToCheck = rootTagInfo;
			for (int i = 1; i < packageBreakdown.length - 1; i++) {
				if (tagInfoToCheck != null) {
					tagInfoToCheck = tagInfoToCheck.getChildTagInfo(packageBreakdown[i]);
				}
			}

			if (tagInfoToCheck != null) {
				// substring(1) drops the leading '@' from the last path segment.
				valueToCheck = tagInfoToCheck.getAttributeValue(packageBreakdown[packageBreakdown.length - 1].substring(1));
			}

		} else {

			String[] packageBreakdown;
			// dependsOn attribute contains a relative path to a tag
			if (dependsOn.startsWith(".")) {

				// build an absolute path from the relative one
				packageBreakdown = tagNameTree.toArray(new String[tagNameTree.size() + 1]);
				// A relative ".child" becomes the current tag path plus "child". For a tree [a,b]
				// the result is [a,b,child]. Every dot is removed, not only the leading one.
				packageBreakdown[tagNameTree.size()] = dependsOn.replace(".", "");
			}
			// dependsOn attribute contains an absolute path
			else {
				packageBreakdown = dependsOn.split("\\.");
			}

			// A path no longer than the current tree is resolved by walking down from the root. A
			// longer one is resolved below the current tag.
			if (packageBreakdown.length <= tagNameTree.size()) {
				
				BaseTagInfo dependsOnTagInfo = SuiteAppUtil.getRootTagInfo(tagInfo);
				for (int i = 1; i < packageBreakdown.length; i++) {
					if (dependsOnTagInfo != null) {
						dependsOnTagInfo = dependsOnTagInfo.getChildTagInfo(packageBreakdown[i]);
					}
				}
						
				if (dependsOnTagInfo != null) {
					valueToCheck = dependsOnTagInfo.getTagValue();
				} 
				
			} else {
				
				BaseTagInfo tagInfoDependsOnCheck = tagInfo;
				int levelCnt = tagNameTree.size();
				// Only the segments past the current depth are matched among the children.
				// levelCnt counts how many of them were found, so a partial match leaves it short
				// and yields no value.
				for (int i = tagNameTree.size(); i < packageBreakdown.length; i++) {	
					for (BaseTagInfo childTagInfoDependsOnCheck : tagInfoDependsOnCheck.getChildTagsInfo()) {
						if (packageBreakdown[i].equals(childTagInfoDependsOnCheck.getTagName())) {
							tagInfoDependsOnCheck = childTagInfoDependsOnCheck;
							levelCnt++;
							break;
						}
					}
				}
				
				
				if (packageBreakdown.length == levelCnt && tagInfoDependsOnCheck != null) {
					valueToCheck = tagInfoDependsOnCheck.getTagValue();
				}
			}
			
			// If no value found let's check whether we have in the current node a defaultValue in case of boolean
			// Otherwise, when the expected value is empty, take the empty string
			if (valueToCheck == null) {
				// The metadata is looked up by the resolved path, so a boolean tag that is absent
				// falls back to its declared default.
				List<String> tagNameTreeWithDefaultValT = Arrays.asList(packageBreakdown);
				SdfObjectTag sdfObjectTagWithDefaultT = SdfCodeCompletion.getSdfObjectTag(workspaceFolder, engineVersion, tagNameTreeWithDefaultValT,
						SdfCodeCompletion.ObjectType.RECORD_TYPE);

				if (sdfObjectTagWithDefaultT != null && sdfObjectTagWithDefaultT.getType().equals(Type.BOOLEAN)) {
					valueToCheck = sdfObjectTagWithDefaultT.getDefaultValue();
				} else if ("".equals(value)) {
					valueToCheck = "";
				}
			}
		}

		if (valueToCheck != null && inConditionalValue(workspaceFolder, engineVersion, valueToCheck, operationType, value)) {
			return true;
		}
		return false;
	}
	
	private static boolean inConditionalValue(String workspaceFolder, float engineVersion, String actualValue, OperationType operationType, String value) throws Exception {
		
		// A null expected value is treated as "", so the split below yields one empty token.
		if (value == null) {
			value = "";
		}
		
		// "EMPTY" is a keyword here. For EQUALS, when it does not match, it still falls through
		// and is compared as a literal below.
		if ("EMPTY".equals(value)) {
			if (OperationType.EQUALS.equals(operationType)) {
				if (StringUtils.isEmpty(actualValue)) {
					return true;
				}
			}

			if (OperationType.NOT_EQUALS.equals(operationType)) {
				return !StringUtils.isEmpty(actualValue);
			}
		}
		
		// Each value is separated by , as delimiter
		String[] values = (value).split(",");
		
		// For NOT_EQUALS, any single token that differs gives true. With "a,b", every actual value
		// differs from at least one token, so the result is true.
		for (String v: values) {
			if (OperationType.EQUALS.equals(operationType)) {
				if (v.equals(actualValue)) {
					return true;
				}
			}

			if (OperationType.NOT_EQUALS.equals(operationType)) {
				if (!v.equals(actualValue)) {
					return true;
				}
			}
		}
			
		if (OperationType.IN.equals(operationType)) {
			// IN and NOT_IN pass the whole unsplit value, used as the static list reference,
			// rather than the comma tokens.
			if (SdfCodeCompletion.valueIsInStaticList(workspaceFolder, engineVersion, value, actualValue)) {
				return true;
			}
		}
					
		if (OperationType.NOT_IN.equals(operationType)) {
			if (!SdfCodeCompletion.valueIsInStaticList(workspaceFolder, engineVersion, value, actualValue)) {
				return true;
			}
		}
		
		return false;
	}
}

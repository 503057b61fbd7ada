/*
 * Evaluates validation rules for parsed SDF object tags, such as one event type per recurrence,
 * conditional mandatory rules and script id prefixes. isConditionSatisfied finds the value a
 * condition depends on by walking the parsed tag tree, either as an attribute path from the root
 * or as a tag path. It falls back to metadata defaults when no value is found. It then hands the
 * value to inConditionalValue, which applies the condition's operation type and expected value.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.OperationType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion.ObjectType;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTag;
import com.talbemex.ide.core.sdf.codeCompletion.SdfObjectTagCondition;
import com.talbemex.ide.core.sdf.codeCompletion.Type;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser.BaseTagInfo;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.OnlyOneEventTypeAllowed;
import com.talbemex.ide.core.template.data.CodeTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class SdfCustomObjectValidationUtil {

	/**
	 * Errors are raised only when the recurrence has two or more child tags, and then for every
	 * child that resolved to a known SDF base tag. So two recognised event tags yield two errors,
	 * while a single child yields none.
	 */
	public static List<BaseSdfObjectError> validateRecurrenceOnlyOneEventType(BaseTagInfo recurrenceTagInfo) {
		List<BaseSdfObjectError> errs = new ArrayList<>();
		List<BaseTagInfo> childTagsInfo = recurrenceTagInfo.getChildTagsInfo();
		if (childTagsInfo != null && childTagsInfo.size() > 1) {
			for (BaseTagInfo childTagInfo : recurrenceTagInfo.getChildTagsInfo()) {
				if (childTagInfo.getSdfBaseTag() != null) {
					errs.add(new OnlyOneEventTypeAllowed(childTagInfo.getLineNo()));
				}
			}
		}
		return errs;

	}

	public static boolean isConditionSatisfied(final float engineVersion, final BaseTagInfo tagInfo,
			final List<String> tagNameTree, final SdfObjectTagCondition mandatoryCondition) throws Exception {
		String valueToCheck = null;
		String dependsOn = mandatoryCondition.getDependsOn();
		OperationType operationType = mandatoryCondition.getOperationType();
		String value = mandatoryCondition.getValue();
		// A path holding ".@" names an attribute from the document root: for "a.b.@c" the first
		// segment is skipped as the root, child "b" is followed, and attribute "c" is read after
		// its "@" is stripped; no default-value fallback applies on this branch.
		if (dependsOn.contains(".@")) {
			BaseTagInfo rootTagInfo = tagInfo;
			while (rootTagInfo.getParentTagInfo() != null) {
				rootTagInfo = rootTagInfo.getParentTagInfo();
			}
			String[] packageBreakdown = dependsOn.split("\\.");
			SdfObjectParser.BaseTagInfo tagInfoToCheck = rootTagInfo;
			for (int i = 1; i < packageBreakdown.length - 1; i++) {
				if (tagInfoToCheck != null) {
					tagInfoToCheck = tagInfoToCheck.getChildTagInfo(packageBreakdown[i]);
				}
			}
			if (tagInfoToCheck != null) {
				valueToCheck = tagInfoToCheck
						.getAttributeValue(packageBreakdown[packageBreakdown.length - 1].substring(1));
			}
		} else {
			String[] packageBreakdown;
			// A leading dot makes the path relative to the current tag: with tagNameTree [a, b]
			// and dependsOn ".c", the path becomes [a, b, c]; every dot in dependsOn is removed,
			// not only the first.
			if (dependsOn.startsWith(".")) {
				packageBreakdown = tagNameTree.toArray(new String[tagNameTree.size() + 1]);
				packageBreakdown[tagNameTree.size()] = dependsOn.replace(".", "");
			} else {
				packageBreakdown = dependsOn.split("\\.");
			}
			// A path no longer than the current tree is resolved downward from the root, starting
			// at segment 1 because segment 0 is the root itself.
			if (packageBreakdown.length <= tagNameTree.size()) {
				BaseTagInfo dependsOnTagInfo = SuiteCloudUtil.getRootTagInfo(tagInfo);
				for (int i = 1; i < packageBreakdown.length; i++) {
					if (dependsOnTagInfo != null) {
						dependsOnTagInfo = dependsOnTagInfo.getChildTagInfo(packageBreakdown[i]);
					}
				}
				if (dependsOnTagInfo != null) {
					valueToCheck = dependsOnTagInfo.getTagValue();
				}
			} else {
				// Longer paths are resolved downward from the current tag, from the first segment
				// past its own depth; levelCnt reaches the path length only when every remaining
				// segment matched a child, and a matched tag without text counts as "".
				BaseTagInfo tagInfoDependsOnCheck = tagInfo;
				int levelCnt = tagNameTree.size();
				for (int i = tagNameTree.size(); i < packageBreakdown.length; i++) {
					for (BaseTagInfo childTagInfoDependsOnCheck : tagInfoDependsOnCheck.getChildTagsInfo()) {
						if (packageBreakdown[i].equals(childTagInfoDependsOnCheck.getTagName())) {
							tagInfoDependsOnCheck = childTagInfoDependsOnCheck;
							levelCnt++;
							break;
						}
					}
				}
				if (packageBreakdown.length == levelCnt) {
					valueToCheck = tagInfoDependsOnCheck.getTagValue() == null ? ""
							: tagInfoDependsOnCheck.getTagValue();
				}
			}
			// Without a value, a boolean tag definition supplies its metadata default, and an
			// expected value of "" lets a missing tag match as empty.
			if (valueToCheck == null) {
				List<String> tagNameTreeWithDefaultValT = Arrays.asList(packageBreakdown);
				SdfObjectTag sdfObjectTagWithDefaultT = SdfCodeCompletion.getSdfObjectTag(engineVersion,
						tagNameTreeWithDefaultValT, ObjectType.RECORD_TYPE);
				if (sdfObjectTagWithDefaultT != null && sdfObjectTagWithDefaultT.getType().equals(Type.BOOLEAN)) {
					valueToCheck = sdfObjectTagWithDefaultT.getDefaultValue();
				} else if ("".equals(value)) {
					valueToCheck = "";
				}
			}
		}
		return inConditionalValue(engineVersion, valueToCheck, operationType, value);
	}

	/**
	 * A null actual value satisfies only UNDEFINED, and any non-null value satisfies DEFINED. The
	 * literal "EMPTY" tests emptiness for EQUALS and NOT_EQUALS. Otherwise, EQUALS and NOT_EQUALS
	 * compare against the comma-separated list: with value "T,F", actual "T" passes EQUALS. IN and
	 * NOT_IN defer to the static-list lookup. Any other combination is false.
	 */
	private static boolean inConditionalValue(float engineVersion, String actualValue, OperationType operationType,
			String value) throws Exception {
		if (actualValue == null) {
			return OperationType.UNDEFINED.equals(operationType);
		}
		if (OperationType.DEFINED.equals(operationType)) {
			return true;
		}
		if (value == null) {
			value = "";
		}
		if ("EMPTY".equals(value)) {
			if (OperationType.EQUALS.equals(operationType) && StringUtils.isEmpty(actualValue)) {
				return true;
			}
			if (OperationType.NOT_EQUALS.equals(operationType)) {
				return !StringUtils.isEmpty(actualValue);
			}
		}
		String[] values = value.split(",");
		List<String> valuesList = Arrays.asList(values);
		if (OperationType.EQUALS.equals(operationType) && valuesList.contains(actualValue)) {
			return true;
		}
		if (OperationType.NOT_EQUALS.equals(operationType) && !valuesList.contains(actualValue)) {
			return true;
		}
		if (OperationType.IN.equals(operationType)
				&& SdfCodeCompletion.valueIsInStaticList(engineVersion, value, actualValue)) {
			return true;
		}
		if (OperationType.NOT_IN.equals(operationType)
				&& !SdfCodeCompletion.valueIsInStaticList(engineVersion, value, actualValue)) {
			return true;
		}
		return false;
	}

	/**
	 * The required prefix is the template's default file base name minus its last character:
	 * "abc_.js" gives base "abc_" and prefix "abc". An empty base name makes substring throw.
	 */
	public static void validateScriptId(final CodeTemplate codeTemplate, final String scriptId) throws Exception {
		String correctPrefix = FilenameUtils.getBaseName(codeTemplate.getDefaultFilename());
		correctPrefix = correctPrefix.substring(0, correctPrefix.length() - 1);

		if (!scriptId.startsWith(correctPrefix)) {
			throw new Exception(
					Messages.bind(Messages.msg_script_id_must_start_with, new String[] { correctPrefix }));
		}
	}
}

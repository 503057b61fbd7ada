/*
 * Reports a trigger type value that repeats one already given, binding that value into the message
 * at the stored line.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Same trigger type value already specified.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagAttributeValueDuplicateTriggerTypeError extends BaseSdfObjectError {
	private String duplicateTriggerTypeValue;

	public SdfObjectTagAttributeValueDuplicateTriggerTypeError(int lineNo, String duplicateTriggerTypeValue) {
		this.setLineNo(lineNo);
		this.duplicateTriggerTypeValue = duplicateTriggerTypeValue;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_attribute_value_duplicate_trigger_type,
				new String[] { duplicateTriggerTypeValue });
	}
}

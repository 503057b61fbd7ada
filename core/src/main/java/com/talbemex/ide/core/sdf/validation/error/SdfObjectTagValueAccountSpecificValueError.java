/*
 * Reports, at a given line, a tag value that must not be account specific, using a fixed message
 * with no arguments.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Tag value cannot be account specific.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagValueAccountSpecificValueError extends BaseSdfObjectError {

	public SdfObjectTagValueAccountSpecificValueError(int lineNo) {
		this.setLineNo(lineNo);
	}

	public String getErrorMessage() {
		return Messages.msg_sdf_object_tag_value_account_specific_value;
	}
}

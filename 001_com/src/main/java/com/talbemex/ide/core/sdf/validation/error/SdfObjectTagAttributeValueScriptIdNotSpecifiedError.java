/*
 * Reports, at a given line, a script id that is missing from an attribute value; the message is a
 * fixed text with no arguments.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Script Id not specified in the attribute value.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagAttributeValueScriptIdNotSpecifiedError extends BaseSdfObjectError {

	public SdfObjectTagAttributeValueScriptIdNotSpecifiedError(int lineNo) {
		this.setLineNo(lineNo);
	}

	public String getErrorMessage() {
		return Messages.msg_sdf_object_tag_attribute_value_script_id_not_specified;
	}
}

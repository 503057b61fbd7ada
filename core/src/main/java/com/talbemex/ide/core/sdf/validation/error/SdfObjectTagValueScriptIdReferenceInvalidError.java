/*
 * Reports a tag value holding an invalid script id reference; the message gets the value first and
 * the tag name second, the reverse of the constructor order.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Invalid script Id for the specified tag and value.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagValueScriptIdReferenceInvalidError extends BaseSdfObjectError {
	private String tagName;

	private String value;

	public SdfObjectTagValueScriptIdReferenceInvalidError(int lineNo, String tagName, String value) {
		this.setLineNo(lineNo);
		this.tagName = tagName;
		this.value = value;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_value_script_id_reference_invalid,
				new String[] { value, tagName });
	}
}

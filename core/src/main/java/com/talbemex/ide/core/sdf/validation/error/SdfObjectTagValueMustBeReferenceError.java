/*
 * Reports a tag value that must be a reference, binding the tag name and then the value into the
 * message at the given line.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

@SuppressWarnings("serial")
public class SdfObjectTagValueMustBeReferenceError extends BaseSdfObjectError {
	private String tagName;
	private String tagValue;

	public SdfObjectTagValueMustBeReferenceError(int lineNo, String tagName, String tagValue) {
		this.setLineNo(lineNo);
		this.tagName = tagName;
		this.tagValue = tagValue;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_value_must_be_reference, new String[] { tagName, tagValue });
	}
}

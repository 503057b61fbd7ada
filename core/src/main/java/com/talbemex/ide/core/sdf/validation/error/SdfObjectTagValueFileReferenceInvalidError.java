/*
 * Reports an invalid file reference for a tag, binding the value before the tag name even though
 * the constructor takes the tag name first.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Invalid file reference for the specified tag and value.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagValueFileReferenceInvalidError extends BaseSdfObjectError {
	private String tagName;

	private String value;

	public SdfObjectTagValueFileReferenceInvalidError(int lineNo, String tagName, String value) {
		this.setLineNo(lineNo);
		this.tagName = tagName;
		this.value = value;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_value_file_reference_invalid, new String[] { value, tagName });
	}
}

/*
 * Describes a tag whose value is invalid, binding the tag name and then the actual value into the
 * message; it is raised as a warning, not an error.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

@SuppressWarnings("serial")
public class SdfObjectTagValueInvalidError extends BaseSdfObjectError {
	private String tagName;

	private String actualValue;

	public SdfObjectTagValueInvalidError(int lineNo, String tagName, String actualValue) {
		this.setLineNo(lineNo);
		this.setWarning(true);
		this.tagName = tagName;
		this.actualValue = actualValue;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_value_invalid, new String[] { tagName, actualValue });
	}
}

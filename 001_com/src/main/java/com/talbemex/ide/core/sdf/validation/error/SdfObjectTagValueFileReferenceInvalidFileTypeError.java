/*
 * Reports a tag value whose referenced file has a type that is not allowed, and lists the allowed
 * extensions in the message after the value and the tag name.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Invalid file reference type for the specified tag and value.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagValueFileReferenceInvalidFileTypeError extends BaseSdfObjectError {
	private String tagName;
	private String value;
	private String[] validFileExtensions;

	public SdfObjectTagValueFileReferenceInvalidFileTypeError(int lineNo, String tagName, String value,
			String... validFileExtensions) {
		this.setLineNo(lineNo);
		this.tagName = tagName;
		this.value = value;
		this.validFileExtensions = validFileExtensions;
	}

	public String getErrorMessage() {
		StringBuilder sbFileExtensions = new StringBuilder();
		for (String validFileExtension : validFileExtensions) {
			sbFileExtensions.append(validFileExtension).append(", ");
		}

		// Drops the trailing ", " that the loop leaves, so the extensions "js" and "json" read
		// "js, json". At least one extension is expected here.
		return Messages.bind(Messages.msg_sdf_object_tag_value_file_reference_file_type_invalid, new String[] { value,
				tagName, sbFileExtensions.substring(0, sbFileExtensions.length() - 2) });
	}
}

/*
 * Reports an attribute value with an invalid version format, binding the attribute name, the value
 * and the file name into the message in that order at the given line.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

@SuppressWarnings("serial")
public class SdfObjectTagAttributeValueVersionFormatInvalidError extends BaseSdfObjectError {
	private String attributeName;

	private String attributeValue;

	private String filename;

	public SdfObjectTagAttributeValueVersionFormatInvalidError(int lineNo, String attributeName, String attributeValue,
			String filename) {
		this.setLineNo(lineNo);
		this.attributeName = attributeName;
		this.attributeValue = attributeValue;
		this.filename = filename;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_attribute_value_version_format_invalid, new String[] {
				attributeName, attributeValue, filename });
	}
}

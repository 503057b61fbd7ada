/*
 * Reports an attribute value whose file reference is malformed, binding the value, the file name
 * and a path prefix chosen by project kind into the message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Attribute value invalid for the specified tag name.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagAttributeValueFileReferenceFormatInvalidError extends BaseSdfObjectError {

	private String attributeValue;

	private String filename;

	private boolean customizationProject;

	public SdfObjectTagAttributeValueFileReferenceFormatInvalidError(int lineNo, String attributeValue,
			String filename, boolean customizationProject) {
		// Passes the line to the superclass constructor instead of calling setLineNo as most
		// sibling classes do.
		super(lineNo);
		this.attributeValue = attributeValue;
		this.filename = filename;
		this.customizationProject = customizationProject;
	}

	public String getErrorMessage() {

		// The third argument is "/" for a customization project and "~/" otherwise.
		return Messages
				.bind(Messages.msg_sdf_object_tag_attribute_value_file_reference_format_invalid, new String[] {
						attributeValue, filename, customizationProject ? "/" : "~/" });
	}
}

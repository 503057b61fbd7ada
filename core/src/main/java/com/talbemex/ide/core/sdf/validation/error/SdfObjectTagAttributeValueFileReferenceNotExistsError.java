/*
 * Reports an attribute value that refers to a file which does not exist, giving the value and then
 * the file name to the message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Attribute value invalid for the specified tag name.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagAttributeValueFileReferenceNotExistsError extends BaseSdfObjectError {
	private String attributeValue;
	private String filename;

	public SdfObjectTagAttributeValueFileReferenceNotExistsError(int lineNo, String attributeValue, String filename) {
		this.setLineNo(lineNo);
		this.attributeValue = attributeValue;
		this.filename = filename;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_attribute_value_file_reference_not_exists, new String[] {
				attributeValue, filename });
	}
}

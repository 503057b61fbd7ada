/*
 * Reports a mandatory attribute that is present but empty on a tag; the message gets the attribute
 * name first and the tag name second, the reverse of the constructor order.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Attribute empty.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagMandatoryAttributeEmptyError extends BaseSdfObjectError {

	private String tagName;

	private String attributeName;

	public SdfObjectTagMandatoryAttributeEmptyError(int lineNo, String tagName, String attributeName) {
		this.setLineNo(lineNo);
		this.tagName = tagName;
		this.attributeName = attributeName;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_mandatory_attribute_empty, new String[] { attributeName,
				tagName });
	}
}

/*
 * Reports a mandatory attribute missing from a tag, storing the constructor's parentTag as the tag
 * name. The message gets the missing attribute first and the tag second, the opposite of the
 * constructor's argument order.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Mandatory attribute does not exist for the specified tag name.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagMandatoryAttributeMissingError extends BaseSdfObjectError {

	private String missingAttributeName;

	private String tagName;

	public SdfObjectTagMandatoryAttributeMissingError(int lineNo, String parentTag, String missingAttributeName) {
		this.setLineNo(lineNo);
		this.tagName = parentTag;
		this.missingAttributeName = missingAttributeName;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_mandatory_attribute_missing, new String[] {
				missingAttributeName, tagName });
	}
}

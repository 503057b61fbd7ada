package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class SdfObjectConditionalMandatoryTagMissingError.
 */
public class SdfObjectConditionalMandatoryTagMissingError extends BaseSdfObjectError {

	/** The tag name. */
	private String tagName;

	/**
	 * Instantiates a new sdf object conditional mandatory tag missing error.
	 *
	 * @param lineNo
	 *            the line no
	 * @param tagName
	 *            the tag name
	 */
	public SdfObjectConditionalMandatoryTagMissingError(int lineNo, String tagName) {
		// The tag name is kept for the message; the condition itself is not stored.
		setLineNo(lineNo);
		this.tagName = tagName;
	}

	@Override
	public String getErrorMessage() {
		// The tag name fills the single placeholder of the message.
		return Messages.bind(Messages.msg_sdf_object_conditional_mandatory_tag_missing, new String[] { tagName });
	}
}

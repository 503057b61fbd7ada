package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class SdfObjectMandatoryTagEmptyError.
 */
public class SdfObjectMandatoryTagEmptyError extends BaseSdfObjectError {

	/** The missing tag name. */
	private String missingTagName;

	/**
	 * Instantiates a new sdf object mandatory tag empty error.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param missingTagName
	 *            the missing tag name
	 */
	public SdfObjectMandatoryTagEmptyError(int lineNo, String missingTagName) {
		// The tag name is stored as given; the tag exists but has no content.
		setLineNo(lineNo);
		this.missingTagName = missingTagName;
	}

	@Override
	public String getErrorMessage() {
		// The tag name fills the single placeholder of the message.
		return Messages.bind(Messages.msg_sdf_object_mandatory_tag_empty, new String[] { missingTagName });
	}
}

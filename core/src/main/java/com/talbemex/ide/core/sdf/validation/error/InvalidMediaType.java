package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class InvalidMediaType.
 */
public class InvalidMediaType extends BaseSdfObjectError {

	/**
	 * Instantiates a new invalid media type.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public InvalidMediaType(int lineNo) {
		// The line number comes from setLineNo rather than a super constructor, so the error is
		// built through the default constructor of BaseSdfObjectError.
		setLineNo(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_invalid_media_type;
	}

}

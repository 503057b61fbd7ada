package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class MaxLengthExceeded.
 */
public class MaxLengthExceeded extends BaseSdfObjectError {

	/** The max length. */
	private int maxLength;

	/** The tag name. */
	private String tagName;

	/**
	 * Instantiates a new max length exceeded.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param maxLength
	 *            the max length
	 * @param tagName
	 *            the tag name
	 */
	public MaxLengthExceeded(int lineNo, int maxLength, String tagName) {
		setLineNo(lineNo);
		this.maxLength = maxLength;
		this.tagName = tagName;
	}

	@Override
	public String getErrorMessage() {
		// The tag name fills the first placeholder and the limit, turned into text, fills the
		// second; for example, 40 becomes "40".
		return Messages.bind(Messages.msg_max_length_exceeded, new String[] { tagName, Integer.toString(maxLength) });
	}

}

package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class InvalidMinutesValue.
 */
public class InvalidMinutesValue extends BaseSdfObjectError {

	/**
	 * Instantiates a new invalid minutes value.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public InvalidMinutesValue(int lineNo) {
		// The line number goes through the BaseSdfObjectError constructor; the message takes no
		// arguments.
		super(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_invalid_minutes_value;
	}

}

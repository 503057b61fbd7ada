package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class InvalidTimeFormat.
 */
public class InvalidTimeFormat extends BaseSdfObjectError {

	/** The with timezone. */
	private boolean withTimezone;

	/**
	 * Instantiates a new invalid time format.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param withTimezone
	 *            true to report the time format with time zone
	 */
	public InvalidTimeFormat(int lineNo, boolean withTimezone) {
		// The flag is fixed at construction and picks one of two fixed messages, neither of which
		// takes arguments.
		super(lineNo);
		this.withTimezone = withTimezone;
	}

	@Override
	public String getErrorMessage() {
		// True selects the time zone wording; false selects the plain time format message.
		if (withTimezone) {
			return Messages.msg_invalid_time_format_timezone;
		} else {
			return Messages.msg_invalid_time_format;
		}
	}

}

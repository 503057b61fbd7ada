/*
 * Error with a fixed message for a badly formatted date-time; it carries only the line number.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class InvalidDateTimeFormat extends BaseSdfObjectError {
	public InvalidDateTimeFormat(int lineNo) {
		super(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_invalid_date_time_format;
	}
}

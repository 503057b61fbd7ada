/*
 * Warns, at a given line, that a time value must have 00 seconds, using a fixed message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

@SuppressWarnings("serial")
public class TimeMustHave00Seconds extends BaseSdfObjectError {

	public TimeMustHave00Seconds(int lineNo) {
		super(lineNo);
		setWarning(true);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_time_must_have_00_seconds;
	}
}

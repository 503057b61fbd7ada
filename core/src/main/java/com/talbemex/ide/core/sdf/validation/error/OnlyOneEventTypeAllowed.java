package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class OnlyOneEventTypeAllowed.
 */
public class OnlyOneEventTypeAllowed extends BaseSdfObjectError {

	/**
	 * Instantiates a new only one event type allowed.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public OnlyOneEventTypeAllowed(int lineNo) {
		// Only the line number is recorded; the message is a fixed text.
		super(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_only_one_event_type_allowed;
	}

}

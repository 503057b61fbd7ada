/*
 * Reports an attribute whose script id is longer than a maximum, binding the attribute name and
 * the limit into the message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

@SuppressWarnings("serial")
public class SdfObjectTagAttributeScriptIdMaxLengthError extends BaseSdfObjectError {

	private String attributeName;
	private int maxLength;

	public SdfObjectTagAttributeScriptIdMaxLengthError(int lineNo, String attributeName, int maxLength) {
		this.setLineNo(lineNo);
		this.attributeName = attributeName;
		this.maxLength = maxLength;
	}

	@Override
	public String getErrorMessage() {
		// The limit is turned into text because the arguments are a String array; a limit of 40
		// appears as "40".
		return Messages.bind(Messages.msg_max_length_exceeded, new String[] { attributeName,
				Integer.toString(maxLength) });
	}

}

package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class ScriptIdInvalidFormat.
 */
public class ScriptIdInvalidFormat extends BaseSdfObjectError {

	/**
	 * Instantiates a new script id invalid format.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public ScriptIdInvalidFormat(int lineNo) {
		// Only the line number is recorded; the rejected id is not shown in the message.
		setLineNo(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_script_id_invalid_format;
	}

}

/*
 * Error for a script id that is repeated among script id changes; it stores the line number and
 * the repeated id, which fills the duplicate script id message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class ChangeScriptIdDuplicateScriptId extends BaseSdfObjectError {
	private String duplicateScriptId;
	
	public ChangeScriptIdDuplicateScriptId(int lineNo, String duplicateScriptId) {
		setLineNo(lineNo);
		this.duplicateScriptId = duplicateScriptId;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_duplicate_script_id, new String[] { duplicateScriptId });
	}
}

/*
 * Error for a script id change whose target does not match the expected script id; it holds the
 * line number, the expected id and the id that was found.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class ChangeScriptIdToDoesNotMatchScriptId extends BaseSdfObjectError {
	private String correctScriptId;
	private String invalidScriptId;
	
	public ChangeScriptIdToDoesNotMatchScriptId(int lineNo, String correctScriptId, String invalidScriptId) {
		setLineNo(lineNo);
		this.correctScriptId = correctScriptId;
		this.invalidScriptId = invalidScriptId;
	}

	@Override
	public String getErrorMessage() {
		// The expected id is bound first and the found id second.
		return Messages.bind(Messages.msg_to_not_match_script_id, 
				new String[] { correctScriptId, invalidScriptId });
	}
}

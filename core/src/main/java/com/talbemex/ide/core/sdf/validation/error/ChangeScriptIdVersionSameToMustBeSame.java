/*
 * Error for entries of one version that must share the same target script id; it keeps the line
 * number, the expected id and the conflicting id, bound into the message in that order.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class ChangeScriptIdVersionSameToMustBeSame extends BaseSdfObjectError {
	private String correctScriptId;
	private String invalidScriptId;
	
	public ChangeScriptIdVersionSameToMustBeSame(int lineNo, String correctScriptId, String invalidScriptId) {
		setLineNo(lineNo);
		this.correctScriptId = correctScriptId;
		this.invalidScriptId = invalidScriptId;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_version_same_to_must_be_same, 
		        new String[] { correctScriptId, invalidScriptId });
	}
}

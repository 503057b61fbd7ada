/*
 * Error for script id change versions that are out of sequence; it keeps the line number and the
 * previous and current versions.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class ChangeScriptIdVersionSequenceInvalid extends BaseSdfObjectError {
	private String previousAppVersion;
	private String currentAppVersion;
	
	public ChangeScriptIdVersionSequenceInvalid(int lineNo, String previousAppVersion, String currentAppVersion) {
		setLineNo(lineNo);
		this.previousAppVersion = previousAppVersion;
		this.currentAppVersion = currentAppVersion;
	}

	@Override
	public String getErrorMessage() {
		// The message receives the current version first and the previous version second, the
		// reverse of the constructor order.
		return Messages.bind(Messages.msg_version_sequence_invalid, new String[] { currentAppVersion, previousAppVersion });
	}
}

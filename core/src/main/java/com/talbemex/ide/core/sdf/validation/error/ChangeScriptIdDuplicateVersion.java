/*
 * Error for a version that appears twice in script id changes; the line number and the version
 * string are kept for the message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class ChangeScriptIdDuplicateVersion extends BaseSdfObjectError {
	private String version;
	
	public ChangeScriptIdDuplicateVersion(int lineNo, String version) {
		setLineNo(lineNo);
		this.version = version;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_duplicate_version, new String[] { version });
	}
}

/*
 * Error with a fixed message that a file reference must start with a slash; it stores only the
 * line number.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class FileReferenceMustStartWithSlash extends BaseSdfObjectError {
	public FileReferenceMustStartWithSlash(int lineNo) {
		setLineNo(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_file_reference_must_start_with_slash;
	}
}

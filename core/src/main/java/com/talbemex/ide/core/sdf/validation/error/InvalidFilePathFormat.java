/*
 * Error with a fixed message for a malformed file path; it stores only its line number.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class InvalidFilePathFormat extends BaseSdfObjectError {
	public InvalidFilePathFormat(int lineNo) {
		setLineNo(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_invalid_file_path_format;
	}
}

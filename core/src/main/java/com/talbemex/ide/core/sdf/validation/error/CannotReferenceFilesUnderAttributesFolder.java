/*
 * Error for a file reference into the attributes folder; it stores only the line number and
 * returns a fixed message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class CannotReferenceFilesUnderAttributesFolder extends BaseSdfObjectError {
	public CannotReferenceFilesUnderAttributesFolder(int lineNo) {
		setLineNo(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_cannot_reference_files_under_attributes_folder;
	}
}

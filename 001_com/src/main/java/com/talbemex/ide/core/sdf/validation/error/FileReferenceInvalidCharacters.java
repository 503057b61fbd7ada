/*
 * Error for a file reference with invalid characters; it records the line number and the reference
 * text, which is bound into the localized message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class FileReferenceInvalidCharacters extends BaseSdfObjectError {
	private String fileReference;

	public FileReferenceInvalidCharacters(int lineNo, String fileReference) {
		setLineNo(lineNo);
		this.fileReference = fileReference;
	}
	
	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_file_reference_invalid_characters, new String[] { fileReference });
	}
}

package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Generates error message that states file reference contains invalid
 * characters.
 */
public class FileReferenceInvalidCharacters extends BaseSdfObjectError {

	/**
	 * Kept so the message can be rebuilt on demand in getErrorMessage.
	 */
	private final String fileReference;

	/**
	 * Constructor
	 * 
	 * @param lineNo
	 *            line number.
	 * @param fileReference
	 *            file reference that was checked.
	 */
	public FileReferenceInvalidCharacters(int lineNo, String fileReference) {
		// Uses the setter because this class calls the base no-argument constructor, which takes
		// no line number.
		this.setLineNo(lineNo);
		this.fileReference = fileReference;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_file_reference_invalid_characters, new String[] { fileReference });
	}

}

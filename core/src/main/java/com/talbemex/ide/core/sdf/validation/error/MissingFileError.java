package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class MissingFileError.
 */
public class MissingFileError extends BaseSdfObjectError {

	/** The filename. */
	private String filename;

	/**
	 * Instantiates a new missing file error.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param filename
	 *            the filename
	 */
	public MissingFileError(int lineNo, String filename) {
		// The file name is stored exactly as given and shown in the message as it is.
		setLineNo(lineNo);
		this.filename = filename;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_file_missing, new String[] { filename });
	}

}

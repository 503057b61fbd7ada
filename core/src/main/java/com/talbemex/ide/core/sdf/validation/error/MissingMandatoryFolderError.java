package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class MissingMandatoryFolderError.
 */
public class MissingMandatoryFolderError extends BaseSdfObjectError {

	/** The folder relative path. */
	private String folderRelativePath;

	/**
	 * Instantiates a new missing mandatory folder error.
	 * 
	 * @param folderRelativePath
	 *            the folder relative path
	 */
	public MissingMandatoryFolderError(String folderRelativePath) {
		// No line number is set, because the error concerns a folder rather than a line in a file.
		this.folderRelativePath = folderRelativePath;
	}

	@Override
	public String getErrorMessage() {
		// The relative folder path fills the single placeholder of the message.
		return Messages.bind(Messages.msg_missing_mandatory_folder, new String[] { folderRelativePath });
	}

}

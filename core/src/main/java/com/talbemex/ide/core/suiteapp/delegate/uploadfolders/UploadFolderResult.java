/*
 * Records how the upload of one local folder turned out: its kind and an error message.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

import java.io.File;

public class UploadFolderResult {
	private File folder;
	private UploadFolderResultType type;
	/**
	 * Stays null until set; the validation in UploadFoldersWebService sets it on each ERROR result
	 * it creates.
	 */
	private String errorMessage;
	
	public UploadFolderResult(File folder, UploadFolderResultType type) {
		this.folder = folder;
		this.type = type;
	}

	public File getFolder() {
		return folder;
	}

	public UploadFolderResultType getType() {
		return type;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setFolder(File folder) {
		this.folder = folder;
	}

	public void setType(UploadFolderResultType type) {
		this.type = type;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}

package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import java.io.File;

/**
 * Outcome of uploading one file; the error message stays null unless set, which only happens for
 * ERROR results.
 */
public class UploadFileResult {
	/**
	 * Both constructor values are stored as given, and null is not rejected.
	 */
	private File file;
	private UploadFileResultType type;
	private String errorMessage;

	public UploadFileResult(File file, UploadFileResultType type) {
		this.file = file;
		this.type = type;
	}

	public File getFile() {
		return file;
	}

	public UploadFileResultType getType() {
		return type;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * The services shown call this only on ERROR results.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}

/*
 * Pairs a local file with the file cabinet folder path it is to be uploaded into; neither field
 * changes after construction, and two instances with equal paths and equal File objects are equal
 * and hash alike, so they work as map keys or set members.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import java.io.File;

public class FileToUpload {
	
	private String parentFolderFileCabinetPath;
	private File fileToUpload;
	
	public FileToUpload(String parentFolderFileCabinetPath, File fileToUpload) {
		this.parentFolderFileCabinetPath = parentFolderFileCabinetPath;
		this.fileToUpload = fileToUpload;
	}

	/**
	 * Combines both fields with the multiplier 31 and treats a null field as 0, which keeps it
	 * consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fileToUpload == null) ? 0 : fileToUpload.hashCode());
		result = prime * result + ((parentFolderFileCabinetPath == null) ? 0 : parentFolderFileCabinetPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The instanceof test also admits subclasses; in the field checks below, a null field
		// equals only another null field.
		if (!(obj instanceof FileToUpload))
			return false;
		FileToUpload other = (FileToUpload) obj;
		if (fileToUpload == null) {
			if (other.fileToUpload != null)
				return false;
		} else if (!fileToUpload.equals(other.fileToUpload))
			return false;
		if (parentFolderFileCabinetPath == null) {
			if (other.parentFolderFileCabinetPath != null)
				return false;
		} else if (!parentFolderFileCabinetPath.equals(other.parentFolderFileCabinetPath))
			return false;
		return true;
	}

	public String getParentFolderFileCabinetPath() {
		return parentFolderFileCabinetPath;
	}

	public File getFileToUpload() {
		return fileToUpload;
	}
	
}

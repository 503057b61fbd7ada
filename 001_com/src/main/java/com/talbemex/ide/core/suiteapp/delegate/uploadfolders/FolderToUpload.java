/*
 * Holds a local folder together with the File Cabinet path of its parent, and joins the two into
 * the folder's own File Cabinet path.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

import java.io.File;

public class FolderToUpload {
	private String parentFolderFileCabinetPath;
	private File folderToUpload;
	
	public FolderToUpload(String parentFolderFileCabinetPath, File folderToUpload) {
		this.parentFolderFileCabinetPath = parentFolderFileCabinetPath;
		this.folderToUpload = folderToUpload;
	}
	
	/**
	 * Joins the parent path, a slash and the local folder's name: parent "/SuiteScripts" with
	 * folder "lib" gives "/SuiteScripts/lib"; a null parent gives "null/lib" through
	 * String.valueOf.
	 */
	public String getFolderFileCabinetPath() {
		return new StringBuilder(String.valueOf(parentFolderFileCabinetPath)).append("/").append(folderToUpload.getName()).toString();
	}
	
	public String getParentFolderFileCabinetPath() {
		return parentFolderFileCabinetPath;
	}
	
	public File getFolderToUpload() {
		return folderToUpload;
	}
}

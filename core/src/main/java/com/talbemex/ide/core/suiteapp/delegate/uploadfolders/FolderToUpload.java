/*
 * Pairs a local folder with the file cabinet path of the folder it goes under; its own cabinet
 * path joins the two with a slash, so "/SuiteScripts" and lib give "/SuiteScripts/lib".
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

	public String getFolderFileCabinetPath() {
		return parentFolderFileCabinetPath + "/" + folderToUpload.getName();
	}

	public String getParentFolderFileCabinetPath() {
		return parentFolderFileCabinetPath;
	}

	public File getFolderToUpload() {
		return folderToUpload;
	}

}

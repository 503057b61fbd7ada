/*
 * Contract for uploading a list of local files to an account's file cabinet, and for creating a
 * folder path and returning its folder ID.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

import java.util.List;

public interface UploadFiles {

	public List<UploadFileResult> uploadFiles(IAccount account, List<FileToUpload> fileToUploadList);
	public Integer createFolder(String fileCabinetFolderPath) throws SuiteAppServiceException;
	
}

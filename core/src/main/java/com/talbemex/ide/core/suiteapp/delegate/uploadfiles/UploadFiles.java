/*
 * Contract for uploading a list of files to an account, giving a result list, and for creating a
 * folder by name, which returns an Integer.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

import java.util.List;

public interface UploadFiles {
	
	public List<UploadFileResult> uploadFiles(IAccount account, List<FileToUpload> filesToUpload) throws SuiteAppServiceException;
	
	public Integer createFolder(String folderName) throws SuiteAppServiceException;
	
}

/*
 * Contract for uploading local folders to an account; the recursive flag controls whether files in
 * subfolders are included, and the result lists outcomes per file.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

import java.util.List;

public interface UploadFolders {
	List<UploadFileResult> uploadFolders(IAccount account, List<FolderToUpload> foldersToUploadList, boolean recursive) throws SuiteAppServiceException;
}

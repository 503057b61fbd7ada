/*
 * Contract for uploading local folders to the file cabinet, taking an authentication id, the
 * project folder and the folders, and returning per-file upload results. Logger and execution
 * context are set through it as well.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesService;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.List;

public interface UploadFoldersService {

	/**
	 * The recursive flag decides whether files inside subfolders of each folder are included as
	 * well.
	 */
	public OperationResult<List<UploadFileResult>> uploadFolders(String authId, File projectFolder, List<FolderToUpload> foldersToUploadList, boolean recursive) throws Exception;

    public UploadFilesService getUploadFilesWs();

	public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger);

	public void setExecutionEnvironmentContext(ExecutionEnvironmentContext executionEnvironmentContext);

}

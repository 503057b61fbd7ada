/*
 * Builds one FileToUpload per path in the context, pairing the path's parent folder with the local
 * file under the project's FileCabinet folder, and sends the whole list to the upload-files web
 * service in one call.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.FileToUpload;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesWebService;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.context.UploadFilesContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SuiteCloudService implementation to perform the uploadFiles operation.
 */
public class UploadFilesToAccount extends AbstractUploadFilesToAccount {

	public UploadFilesToAccount(UploadFilesWebService webService) {
		super(webService);
	}


	public OperationResult<List<UploadFileResult>> uploadFiles(UploadFilesContext uploadFilesContext)
			throws SuiteCloudServiceException {

		List<FileToUpload> fileToUploadList = new ArrayList<>();
		for (String fileToUploadPath : uploadFilesContext.getFileToUploadPathList()) {
			// Backslashes become forward slashes before the last segment is cut off with "/" as
			// the separator, so Windows-style paths still split; the local File below uses the
			// path as given.
			String parentFolderFileCabinetPath = FileUtil.removeLastSegmentFromPath(FileUtil
					.forceForwardSlash(fileToUploadPath), "/");

			File fileCabinetFolder = new File(uploadFilesContext.getProjectFolder(), "FileCabinet");
			fileToUploadList.add(new FileToUpload(parentFolderFileCabinetPath, new File(fileCabinetFolder,
					fileToUploadPath)));
		}

		// There is one request for the whole list; an empty path list still makes the call, with
		// an empty list.
		return getUploadFilesWs().uploadFiles(fileToUploadList);
	}
}

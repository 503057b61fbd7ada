/*
 * Builds one FolderToUpload per folder path in the context, pairing the parent folder path with
 * the local folder under the project's FileCabinet folder. The list and the context's recursive
 * flag go to the upload-folders web service in a single call.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.FolderToUpload;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.UploadFoldersWebService;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.context.UploadFoldersContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SuiteCloudService implementation to perform the uploadFolders operation.
 */
public class UploadFoldersToAccount extends AbstractUploadFilesToAccount {

	private UploadFoldersWebService uploadFoldersWs;


	/**
	 * The base class gets the upload-files service held by the folders service, and the folders
	 * service itself is kept for the folders call.
	 */
	public UploadFoldersToAccount(UploadFoldersWebService webService) {
		super(webService.getUploadFilesWs());
		this.uploadFoldersWs = webService;
	}


	public OperationResult<List<UploadFileResult>> uploadFolders(UploadFoldersContext uploadFoldersContext)
			throws SuiteCloudServiceException {

		List<FolderToUpload> foldersToUploadList = new ArrayList<>();
		for (String folderToUploadPath : uploadFoldersContext.getFoldersToUploadPathList()) {
			// Unlike the files operation, slashes are not forced to forward ones here, so the path
			// is split on "/" exactly as given.
			String parentFolderFileCabinetPath = FileUtil.removeLastSegmentFromPath(folderToUploadPath,
					"/");

			File fileCabinetFolder = new File(uploadFoldersContext.getProjectFolder(), "FileCabinet");
			foldersToUploadList.add(new FolderToUpload(parentFolderFileCabinetPath, new File(fileCabinetFolder,
					folderToUploadPath)));
		}

		// The result comes straight from the folders service; an empty path list is still sent, as
		// an empty list.
		return uploadFoldersWs.uploadFolders(foldersToUploadList, uploadFoldersContext.isRecursive());
	}
}

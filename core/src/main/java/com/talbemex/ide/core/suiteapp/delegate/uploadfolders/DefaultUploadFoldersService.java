/*
 * Uploads whole local folders in two stages: it validates every requested folder first, and only
 * if none fails does it expand them into individual file entries for the wrapped
 * UploadFilesService. Failures from all folders are gathered and thrown together as a single
 * exception, so a batch with one bad folder uploads nothing. Each file's destination folder comes
 * from where the file sits beneath the project's FileCabinet directory, not from the requested
 * parent path. The logger and execution context setters only forward to the wrapped service, which
 * holds that state.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.FileToUpload;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesService;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.exception.SuiteCloudServiceErrorCode;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class DefaultUploadFoldersService implements UploadFoldersService {

	/**
	 * Parameter name substituted into the mandatory-value message.
	 */
	public static final String FILE_CABINET_PARENT_FOLDER_PATH_NAME = "fileCabinetParentFolderPath";

	private final UploadFilesService uploadFilesWs;

	public DefaultUploadFoldersService(UploadFilesService uploadFilesWs) {
		this.uploadFilesWs = uploadFilesWs;
	}

	@Override
	public OperationResult<List<UploadFileResult>> uploadFolders(String authId, File projectFolder, List<FolderToUpload> foldersToUploadList, boolean recursive) throws Exception {

		// Root against which each file's relative path, and so its destination folder, is
		// computed.
		File fileCabinetFolder = new File(projectFolder, "FileCabinet");

		List<UploadFolderResult> errorList = validate(foldersToUploadList);

		// Checked before any upload begins; the message lists every failing folder, one per line.
		if (errorList.size() > 0) {
			throw new SuiteCloudServiceException(getErrorMessage(errorList));
		}

		return uploadFilesWs.uploadFiles(authId, getFilesToUploadFromFolders(fileCabinetFolder, foldersToUploadList, recursive));

	}

	@Override
	public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger) {
		uploadFilesWs.setSuiteCloudServiceLogger( suiteCloudServiceLogger );
	}

	@Override
	public void setExecutionEnvironmentContext(ExecutionEnvironmentContext executionEnvironmentContext) {
		uploadFilesWs.setExecutionEnvironmentContext(executionEnvironmentContext);
	}

	private String getErrorMessage(List<UploadFolderResult> errorList) {
		StringBuilder errorMessage = new StringBuilder();

		for( UploadFolderResult error : errorList) {
			errorMessage.append( error.getErrorMessage() ).append( "\n" );
		}

		return errorMessage.toString();
	}

	private List<UploadFolderResult> validate(List<FolderToUpload> foldersToUploadList) {

		List<UploadFolderResult> uploadFolderResultList = new ArrayList<>();

		// Each folder that fails adds one ERROR result carrying its message. Folders that pass add
		// nothing, so an empty list means all passed.
		for (FolderToUpload folderToUpload : foldersToUploadList) {
			try {
				validate(folderToUpload.getParentFolderFileCabinetPath(), folderToUpload.getFolderToUpload());
			} catch (SuiteCloudServiceException e) {
				UploadFolderResult uploadFolderResult = new UploadFolderResult(folderToUpload.getFolderToUpload(), UploadFolderResultType.ERROR);
				uploadFolderResult.setErrorMessage(e.getMessage());
				uploadFolderResultList.add(uploadFolderResult);
			}
		}

		return uploadFolderResultList;
	}

	private void validate(String fileCabinetParentFolderPath, File folderToUpload) throws SuiteCloudServiceException {

		// The folder's own cabinet path: for example, parent "/SuiteScripts" and folder lib give
		// "/SuiteScripts/lib".
		String folderFileCabinetFolderPath = FileUtil.forceForwardSlash(fileCabinetParentFolderPath) + "/" + folderToUpload.getName();

		if(StringUtils.isEmpty(folderFileCabinetFolderPath)) {
			throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0016, Messages.bind(Messages.msg_generic_mandatory, new String[]{FILE_CABINET_PARENT_FOLDER_PATH_NAME}));
		}

		// A parent given without a leading slash, such as "SuiteScripts", yields
		// "SuiteScripts/lib" and fails here with SAS0018.
		if(!FileUtil.forceForwardSlash(folderFileCabinetFolderPath).startsWith("/")) {
			throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0018, Messages.bind(Messages.msg_path_must_start_with_slash, new String[]{folderFileCabinetFolderPath}));
		}

		// Existence is tested before the directory check, so a missing folder is reported as not
		// existing rather than as not a folder.
		if(!folderToUpload.exists()) {
			throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0016, Messages.bind(Messages.msg_generic_does_not_exists, new String[]{folderFileCabinetFolderPath}));
		}

		if(!folderToUpload.isDirectory()) {
			throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0023, Messages.bind(Messages.msg_invalid_path_must_be_folder, new String[]{folderFileCabinetFolderPath}));
		}

	}


	private List<FileToUpload> getFilesToUploadFromFolders(File fileCabinetFolder, List<FolderToUpload> foldersToUploadList, boolean recursive) {

		// A HashSet drops entries that FileToUpload's equals treats as the same, such as files
		// reached through overlapping folders. The returned list does not keep the input order.
		Set<FileToUpload> fileToUploadSet = new HashSet<>();

		for (FolderToUpload folderToUpload : foldersToUploadList) {
			// With null extensions, listFiles returns every file and no directories; recursive
			// decides whether files in subfolders are included.
			fileToUploadSet.addAll(getFileToUploadList(fileCabinetFolder, FileUtils.listFiles(folderToUpload.getFolderToUpload(), null, recursive)));
		}

		return new ArrayList<>(fileToUploadSet);
	}

	private List<FileToUpload> getFileToUploadList(File fileCabinetFolder, Collection<File> fileList) {

		List<FileToUpload> fileToUploadList = new ArrayList<>();

		for (File file : fileList) {
			// The destination is the file's path relative to FileCabinet, prefixed with a slash,
			// turned to forward slashes and stripped of its file name segment. For example,
			// FileCabinet/SuiteScripts/lib/a.js maps to folder /SuiteScripts/lib.
			fileToUploadList.add(new FileToUpload(FileUtil.removeLastSegmentFromPath(FileUtil.forceForwardSlash("/" + FileUtil.getRelativePath(fileCabinetFolder, file)), "/"), file));
		}

		return fileToUploadList;
	}

	@Override
	public UploadFilesService getUploadFilesWs() {
		return uploadFilesWs;
	}
}

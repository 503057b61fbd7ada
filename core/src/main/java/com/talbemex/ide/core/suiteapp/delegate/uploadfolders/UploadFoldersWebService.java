/*
 * Uploads local folders to the File Cabinet in three stages. First every requested folder is
 * validated, and if any fails, one exception carrying all the messages is thrown before anything
 * is sent. Next, every directory under each folder is created remotely. Then all the files
 * gathered from the folders go up in a single batch. Remote paths come from each local path
 * relative to the project's FileCabinet folder, so the folders are expected to sit inside it.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.FileToUpload;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFiles;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesFactory;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesType;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.exception.SuiteAppServiceExceptionErrorCode;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

public class UploadFoldersWebService implements UploadFolders {
	/**
	 * Used as the field name in the "mandatory" validation message.
	 */
	public static final String FILE_CABINET_PARENT_FOLDER_PATH_NAME = "fileCabinetParentFolderPath";
	private IAccount account;
	private SuiteAppServiceLogger suiteAppServiceLogger;
	private File fileCabinetFolder;
	
	public UploadFoldersWebService(IAccount account, SuiteAppServiceLogger suiteAppServiceLogger, File projectFolder) {
		this.account = account;
		this.suiteAppServiceLogger = suiteAppServiceLogger;
		// Local root for path mapping: a file under "<project>/FileCabinet/SuiteScripts/lib" maps
		// to the remote folder "/SuiteScripts/lib".
		this.fileCabinetFolder = new File(projectFolder, "FileCabinet");
	}

	@Override
	public List<UploadFileResult> uploadFolders(IAccount account, List<FolderToUpload> foldersToUploadList, boolean recursive) throws SuiteAppServiceException {
		// Validation is all or nothing: one bad folder stops the upload of every folder.
		List<UploadFolderResult> errorList = validate(foldersToUploadList);
		if (errorList.size() > 0) {
			throw new SuiteAppServiceException(getErrorMessage(errorList));
		}
		
		return uploadFiles(foldersToUploadList, getFilesToUploadFromFolders(foldersToUploadList, recursive));
	}
	
	/**
	 * Puts a newline after each message, including the last, so messages "a" and "b" become
	 * "a\nb\n".
	 */
	private String getErrorMessage(List<UploadFolderResult> errorList) {
		StringBuilder errorMessage = new StringBuilder();
		for (UploadFolderResult error : errorList) {
			errorMessage.append(error.getErrorMessage()).append("\n");
		}
		return errorMessage.toString();
	}
	
	/**
	 * Checks every folder instead of stopping at the first error, so the thrown message lists all
	 * the problems at once.
	 */
	private List<UploadFolderResult> validate(List<FolderToUpload> foldersToUploadList) {
		List<UploadFolderResult> uploadFolderResultList = new ArrayList<UploadFolderResult>();
		for (FolderToUpload folderToUpload : foldersToUploadList) {
			try {
				validate(folderToUpload.getParentFolderFileCabinetPath(), folderToUpload.getFolderToUpload());
			} catch (SuiteAppServiceException e) {
				UploadFolderResult uploadFolderResult = new UploadFolderResult(folderToUpload.getFolderToUpload(), UploadFolderResultType.ERROR);
				uploadFolderResult.setErrorMessage(e.getMessage());
				uploadFolderResultList.add(uploadFolderResult);
			}
		}
		
		return uploadFolderResultList;
	}

	/**
	 * Builds the target path from the forward-slashed parent path plus the folder's name, then
	 * applies the checks in order, and the first one that fails throws. A parent of "SuiteScripts"
	 * gives "SuiteScripts/lib", which fails the leading-slash check with SAS0018. A folder missing
	 * on disk fails with SAS0016.
	 */
	private void validate(String fileCabinetParentFolderPath, File folderToUpload) throws SuiteAppServiceException {
		final String folderFileCabinetFolderPath = new StringBuilder(String.valueOf(FileUtil.forceForwardSlash(fileCabinetParentFolderPath))).append("/").append(folderToUpload.getName()).toString();
		
		if (StringUtils.isEmpty(folderFileCabinetFolderPath)) {
			throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0016, Messages.bind(Messages.msg_generic_mandatory, new String[] {FILE_CABINET_PARENT_FOLDER_PATH_NAME}));
		}
		if (!FileUtil.forceForwardSlash(folderFileCabinetFolderPath).startsWith("/")) {
			throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0018, Messages.bind(Messages.msg_path_must_start_with_slash, new String[] {folderFileCabinetFolderPath}));
		}
		if (!folderToUpload.exists()) {
			throw new SuiteAppServiceException(SuiteAppServiceExceptionErrorCode.SAS0016, Messages.bind(Messages.msg_generic_does_not_exists, new String[] {folderFileCabinetFolderPath}));
		}
	}
	
	private List<UploadFileResult> uploadFiles(List<FolderToUpload> foldersToUploadList, List<FileToUpload> filesToUploadList) throws SuiteAppServiceException {
		// A single file uploader serves both folder creation and the final file upload.
		UploadFiles uploadFiles = UploadFilesFactory.getUploadFiles(UploadFilesType.WEB_SERVICE, account, suiteAppServiceLogger);
		
		for (FolderToUpload folderToUpload : foldersToUploadList) {
			try {
				// Each directory is turned into a slash-prefixed path relative to the FileCabinet
				// folder and created. A failed creation is logged at debug level and the walk goes
				// on to the next directory.
				Consumer<Path> pathConsumer = new Consumer<Path>() {
					@Override
					public void accept(Path path) {
						try {
							uploadFiles.createFolder(new StringBuilder("/").append(FileUtil.forceForwardSlash(FileUtil.getRelativePath(fileCabinetFolder, path.toFile()))).toString());
						} catch (SuiteAppServiceException e) {
							Log.debug(ExceptionUtils.getFullStackTrace(e));
						}
					}
				};
				
				// Files.walk visits the start folder and every level below it, so subfolders are
				// created whatever the recursive flag says. An error while walking one folder is
				// logged, and the next folder is still processed.
				Files.walk(Paths.get(folderToUpload.getFolderToUpload().toURI())).filter(path -> Files.isDirectory(path)).forEach(pathConsumer);
			} catch(Exception e) {
				Log.debug(ExceptionUtils.getFullStackTrace(e));
			}
		}
		
		// Runs after folder creation so the target folders exist before their files arrive. It
		// uses the account given to the constructor.
		return uploadFiles.uploadFiles(account, filesToUploadList);
	}
	
	/**
	 * A set merges files that several requested folders share, for example a folder and its own
	 * subfolder, as far as FileToUpload's equality allows. The returned order therefore does not
	 * follow the listing order. Passing null extensions to listFiles includes every file, and
	 * recursive=false takes only the folder's direct files.
	 */
	private List<FileToUpload> getFilesToUploadFromFolders(List<FolderToUpload> foldersToUploadList, boolean recursive) {
		Set<FileToUpload> fileToUploadSet = new HashSet<FileToUpload>();
		for (FolderToUpload folderToUpload : foldersToUploadList) {
			fileToUploadSet.addAll(getFileToUploadList(FileUtils.listFiles(folderToUpload.getFolderToUpload(), null, recursive)));
		}
		return new ArrayList<FileToUpload>(fileToUploadSet);
	}
	
	private List<FileToUpload> getFileToUploadList(Collection<File> fileList) {
		List<FileToUpload> fileToUploadList = new ArrayList<FileToUpload>();
		for (File file : fileList) {
			// The upload target is the file's parent folder in the File Cabinet:
			// "SuiteScripts/lib/a.js" becomes "/SuiteScripts/lib/a.js", and removing the last
			// segment leaves "/SuiteScripts/lib".
			fileToUploadList.add(new FileToUpload(FileUtil.removeLastSegmentFromPath(FileUtil.forceForwardSlash(new StringBuilder("/").append(FileUtil.getRelativePath(fileCabinetFolder, file)).toString()), "/"), file));
		}
		return fileToUploadList;
	}

}

/*
 * Uploads local folders from the project's FileCabinet directory in three steps: it validates
 * every requested folder, creates the matching remote folders, then uploads the collected files
 * through the UploadFilesWebService delegate. Validation failures from all folders are gathered
 * and thrown together as one exception before any folder is created or file sent. Remote paths
 * come from each item's path relative to the FileCabinet folder, with a leading slash.
 * Folder-creation errors are logged at debug level and skipped, so the file upload still runs when
 * some folders could not be created.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.FileToUpload;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesWebService;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceExceptionErrorCode;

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
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class UploadFoldersWebService {

    /**
     * Field name put into the mandatory-value message when the computed folder path is empty.
     */
    public static final String FILE_CABINET_PARENT_FOLDER_PATH_NAME = "fileCabinetParentFolderPath";

    private UploadFilesWebService uploadFilesWs;
    /**
     * Local root that every remote path is measured against; the constructor sets it to
     * projectFolder/FileCabinet.
     */
    private File fileCabinetFolder;

    public UploadFoldersWebService(File projectFolder, UploadFilesWebService uploadFilesWs) {
        this.uploadFilesWs = uploadFilesWs;
        this.fileCabinetFolder = new File(projectFolder, "FileCabinet");
    }

    /**
     * All folders are validated before any files are listed, so one bad folder stops the whole
     * call. The recursive flag only controls which files are listed; the folder-creation walk
     * always goes to full depth.
     */
    public OperationResult<List<UploadFileResult>> uploadFolders(List<FolderToUpload> foldersToUploadList, boolean recursive)
        throws SuiteCloudServiceException {
        List<UploadFolderResult> errorList = this.validate(foldersToUploadList);
        if (errorList.size() > 0) {
            throw new SuiteCloudServiceException(this.getErrorMessage(errorList));
        } else {
            return this.uploadFiles(foldersToUploadList, this.getFilesToUploadFromFolders(foldersToUploadList, recursive));
        }
    }

    /**
     * Joins each error's message and ends each with a newline, e.g. two failures give
     * "msgA\nmsgB\n".
     */
    private String getErrorMessage(List<UploadFolderResult> errorList) {
        StringBuilder errorMessage = new StringBuilder();
        for(UploadFolderResult error : errorList) {
            errorMessage.append(error.getErrorMessage()).append("\n");
        }
        return errorMessage.toString();
    }

    /**
     * Collects one ERROR result for each failing folder instead of stopping at the first, so the
     * thrown exception lists every problem; an empty list means all folders passed.
     */
    private List<UploadFolderResult> validate(List<FolderToUpload> foldersToUploadList) {
        List<UploadFolderResult> uploadFolderResultList = new ArrayList<>();
        for (FolderToUpload folderToUpload : foldersToUploadList) {
            try {
                this.validate(folderToUpload.getParentFolderFileCabinetPath(), folderToUpload.getFolderToUpload());
            } catch (SuiteCloudServiceException e) {
                UploadFolderResult uploadFolderResult = new UploadFolderResult(folderToUpload.getFolderToUpload(), UploadFolderResultType.ERROR);
                uploadFolderResult.setErrorMessage(e.getMessage());
                uploadFolderResultList.add(uploadFolderResult);
            }
        }
        return uploadFolderResultList;
    }

    private void validate(String fileCabinetParentFolderPath, File folderToUpload) throws SuiteCloudServiceException {
        // Joins the parent path and the folder's own name, e.g. parent "/SuiteScripts" and folder
        // lib give "/SuiteScripts/lib"; the slash check below tests this joined path, so a parent
        // without a leading slash fails.
        String folderFileCabinetFolderPath = FileUtil.forceForwardSlash(fileCabinetParentFolderPath) + "/" + folderToUpload.getName();
        if (StringUtils.isEmpty(folderFileCabinetFolderPath)) {
            throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0016, Messages.bind(Messages.msg_generic_mandatory, new String[]{FILE_CABINET_PARENT_FOLDER_PATH_NAME}));
        }

        if (!FileUtil.forceForwardSlash(folderFileCabinetFolderPath).startsWith("/")) {
            throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0018, Messages.bind(Messages.msg_path_must_start_with_slash, new String[]{folderFileCabinetFolderPath}));
        }

        // Existence and directory checks use the local File, but their messages report the
        // remote-style path.
        if (!folderToUpload.exists()) {
            throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0016, Messages.bind(Messages.msg_generic_does_not_exists, new String[]{folderFileCabinetFolderPath}));
        }

        if (!folderToUpload.isDirectory()) {
            throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0023, Messages.bind(Messages.msg_invalid_path_must_be_folder, new String[]{folderFileCabinetFolderPath}));
        }

    }

    private OperationResult<List<UploadFileResult>> uploadFiles(List<FolderToUpload> foldersToUploadList, List<FileToUpload> filesToUploadList) throws SuiteCloudServiceException {

        for (FolderToUpload folderToUpload : foldersToUploadList) {
            try {
                // For each directory found, the remote folder is its path relative to FileCabinet
                // with a leading slash; if one directory fails, the error is logged and the walk
                // goes on to the next.
                Consumer<Path> pathConsumer = path -> {
                    try {
                        String folderToCreate = "/" + FileUtil.forceForwardSlash(FileUtil.getRelativePath(this.fileCabinetFolder, path.toFile()));
                        this.uploadFilesWs.createFolder(folderToCreate);
                    } catch (SuiteCloudServiceException e1) {
                        Log.debug(ExceptionUtils.getStackTrace(e1));
                    }
                };
                // Files.walk includes the starting folder itself and visits parents before their
                // children, so the top folder is created before every nested one.
                Files.walk(Paths.get(folderToUpload.getFolderToUpload().toURI()))
                    .filter(candidate -> Files.isDirectory(candidate))
                    .forEach(pathConsumer);

            } catch (Exception e) {
                // An I/O error from the walk ends folder creation for this folder only; the loop
                // moves on to the next folder.
                Log.debug(ExceptionUtils.getStackTrace(e));
            }
        }

        // All files are sent in one batch after folder creation, and the delegate's result is
        // returned as is.
        return this.uploadFilesWs.uploadFiles(filesToUploadList);
    }


    private List<FileToUpload> getFilesToUploadFromFolders(List<FolderToUpload> foldersToUploadList, boolean recursive) {
        // A HashSet keeps entries that FileToUpload treats as equal only once, e.g. when a folder
        // and its subfolder are both listed with recursive true; the returned list follows set
        // order, not the listing order.
        Set<FileToUpload> fileToUploadSet = new HashSet<>();
        for (FolderToUpload folderToUpload : foldersToUploadList) {
                // A null extension filter lists files of any extension; recursive true also takes
                // files in subfolders, false only the direct children.
                fileToUploadSet.addAll(this.getFileToUploadList(FileUtils.listFiles(folderToUpload.getFolderToUpload(), null, recursive)));
        }
        return new ArrayList<>(fileToUploadSet);
    }

    private List<FileToUpload> getFileToUploadList(Collection<File> fileList) {
        List<FileToUpload> fileToUploadList = new ArrayList<>();
        for (File file : fileList) {
            // The target folder is the file's relative path with its last segment removed, e.g.
            // FileCabinet/SuiteScripts/lib/a.js gives "/SuiteScripts/lib".
            fileToUploadList.add(new FileToUpload(FileUtil.removeLastSegmentFromPath(FileUtil.forceForwardSlash("/" + (FileUtil.getRelativePath(this.fileCabinetFolder, file))), "/"), file));
        }
        return fileToUploadList;
    }

    /*
     * Getters
     */
    public UploadFilesWebService getUploadFilesWs() {
        return this.uploadFilesWs;
    }

}

/*
 * Turns paths given relative to the project's FileCabinet folder into upload entries and hands
 * them to a web-service uploader from UploadFilesFactory, returning that uploader's per-file
 * results. The account, logger and project folder come from the shared base class, set by the
 * constructor.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.FileToUpload;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFiles;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesFactory;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesType;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Upload files to account implementation.
 *
 */
public class UploadFilesToAccount extends AbstractUploadFilesToAccount {
    /**
     * Constructor
     * @param account
     */
    public UploadFilesToAccount(final IAccount account,
            final SuiteAppServiceLogger suiteAppServiceLogger,
            final File projectFolder) {
        super(account, suiteAppServiceLogger, projectFolder);
    }

    /**
     * List of UploadFileResult, will contain the file name and the exception if any.
     * @param fileToUploadPathList
     * @return List of UploadFileResult
     * @throws SuiteAppServiceException
     */
    public List<UploadFileResult> uploadFiles(List<String> fileToUploadPathList) throws SuiteAppServiceException {
        // The uploader is built once per call, before any path is read, and receives the same
        // account that is passed again with the file list.
        final UploadFiles uploadFile = UploadFilesFactory.getUploadFiles(UploadFilesType.WEB_SERVICE, getAccount(),
                getSuiteAppServiceLogger());
        List<FileToUpload> fileToUploadList = new ArrayList<FileToUpload>();
        // A null list throws NullPointerException here; an empty list passes an empty upload list
        // on to the uploader.
        for (String fileToUploadPath : fileToUploadPathList) {
            String parentFolderFileCabinetPath = FileUtil.removeLastSegmentFromPath(fileToUploadPath, "/");
            // Local files resolve under projectFolder/FileCabinet, so "SuiteScripts/a.js" maps to
            // projectFolder/FileCabinet/SuiteScripts/a.js, while the remote parent path is derived
            // from the same string.
            File fileCabinetFolder = new File(getProjectFolder(), "FileCabinet");
            fileToUploadList.add(new FileToUpload(parentFolderFileCabinetPath, new File(fileCabinetFolder, fileToUploadPath)));
        }
        return uploadFile.uploadFiles(getAccount(), fileToUploadList);
    }
}

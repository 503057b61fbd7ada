/*
 * Follows the file-upload flow for folders: each path relative to the project's FileCabinet folder
 * becomes a FolderToUpload that pairs a parent path with the local folder. The whole list then
 * goes to a web-service UploadFolders from UploadFoldersFactory, together with the recursive flag.
 * The account, logger and project folder come from the shared base class.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.FolderToUpload;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.UploadFolders;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.UploadFoldersFactory;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.UploadFoldersType;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Upload folders to account implementation.
 *
 */
public class UploadFoldersToAccount extends AbstractUploadFilesToAccount {
    /**
     * Constructor
     *
     * @param account
     */
    public UploadFoldersToAccount(final IAccount account, final SuiteAppServiceLogger suiteAppServiceLogger,
            final File projectFolder) {
        super(account, suiteAppServiceLogger, projectFolder);
    }

    /**
     * List of UploadFileResult, will contain the file name and the exception if any.
     *
     * @param foldersToUploadPathList
     * @param recursive
     * @return List of UploadFileResult
     * @throws SuiteAppServiceException
     */
    public List<UploadFileResult> uploadFolders(final List<String> foldersToUploadPathList, final boolean recursive)
            throws SuiteAppServiceException {
        // Unlike the file uploader, the folder uploader is also given the project folder when it
        // is created.
        final UploadFolders uploadFolders = UploadFoldersFactory.getUploadFolders(UploadFoldersType.WEB_SERVICE,
                getAccount(), getSuiteAppServiceLogger(), getProjectFolder());
        final List<FolderToUpload> foldersToUploadList = new ArrayList<FolderToUpload>();
        // A null list throws NullPointerException here; an empty list yields an empty upload list.
        for (final String folderToUploadPath : foldersToUploadPathList) {
            // The parent path is split on "/" regardless of the local file separator.
            final String parentFolderFileCabinetPath = FileUtil.removeLastSegmentFromPath(folderToUploadPath, "/");
            final File fileCabinetFolder = new File(getProjectFolder(), "FileCabinet");
            foldersToUploadList.add(new FolderToUpload(parentFolderFileCabinetPath, new File(fileCabinetFolder,
                    folderToUploadPath)));
        }
        // The recursive flag is passed through unchanged; this class does not walk folder contents
        // itself.
        return uploadFolders.uploadFolders(getAccount(), foldersToUploadList, recursive);
    }
}

/*
 * Downloads file cabinet files one at a time through web service calls. downloadFiles looks up
 * every requested path first and refuses the whole request if any path is missing or marked hidden
 * in bundle. Only then does it download each found entry to a path under the project's FileCabinet
 * folder.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.webservice.CommonFileWebService;
import com.talbemex.ide.core.webservice.DownloadSingleFileWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.data.FileEntry;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class DownloadFilesWebService implements FileDownloader {

    /**
     * Only code in this package, such as DownloadFilesFactory, can create one.
     */
    protected DownloadFilesWebService() {

    }

    @Override
    public void downloadFiles(IAccount account, java.io.File projectFolder, List<String> filePaths,
        boolean excludeProperties) throws Exception {

        AccountDetails accountDetails = new AccountDetails(account);
        WebServiceContext wsContext = new WebServiceContext(accountDetails);
        CommonFileWebService commonWs = new CommonFileWebService(wsContext);
        List<String> notExistingFilePaths = new ArrayList<String>();
        List<String> hideInBundleFilePaths = new ArrayList<String>();
        List<FileEntry> existingFilePaths = new ArrayList<FileEntry>();

        for (String filePath : filePaths) {

            FileEntry fileEntry = commonWs.getFileEntry(filePath);

            if (fileEntry == null) {
                notExistingFilePaths.add(filePath);
            } else if (fileEntry.getHideInBundle()) {
                hideInBundleFilePaths.add(filePath);
            } else {
                existingFilePaths.add(fileEntry);
            }

        }

        // Missing paths are checked before hidden ones, so when both occur only the missing paths
        // are named; nothing has been downloaded at this point.
        if (notExistingFilePaths.size() > 0) {
            throw new SuiteAppServiceException(Messages.bind(Messages.msg_generic_does_not_exists_in_file_cabinet,
                new String[] { StringUtils.join(notExistingFilePaths, ", ") }));
        }

        // Hidden files are reported with the same does-not-exist message, joined with commas as in
        // a, b.
        if (hideInBundleFilePaths.size() > 0) {
            throw new SuiteAppServiceException(Messages.bind(Messages.msg_generic_does_not_exists_in_file_cabinet,
                new String[] { StringUtils.join(hideInBundleFilePaths, ", ") }));
        }

        for (FileEntry fileEntry : existingFilePaths) {

            fileEntry.setLocalFilename(getLocalFilename(projectFolder, fileEntry.getFilename()));
            DownloadSingleFileWebService ws = new DownloadSingleFileWebService(wsContext, fileEntry);
            ws.download();

        }

    }

    /**
     * Resolves the cabinet path under projectFolder/FileCabinet and returns the absolute path with
     * forward slashes; for project folder /p and path SuiteScripts/a.js the result is
     * /p/FileCabinet/SuiteScripts/a.js.
     */
    private String getLocalFilename(java.io.File projectFolder, String fileCabinetPath) {

        java.io.File projFileCabinetFolder = new java.io.File(projectFolder, "FileCabinet");
        return FileUtil.forceForwardSlash(new java.io.File(projFileCabinetFolder, fileCabinetPath).getAbsolutePath());

    }

}

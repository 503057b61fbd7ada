/*
 * Fetches the given file cabinet paths for an account into a project folder; both the servlet and
 * the web service downloaders implement it.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.talbemex.ide.core.account.IAccount;

import java.util.List;

public interface FileDownloader {

    void downloadFiles(IAccount account, java.io.File projectFolder, List<String> filePaths, boolean excludeProperties)
        throws Exception;

}

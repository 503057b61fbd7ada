/*
 * Picks the FileDownloader for a download type. The web service variant needs nothing up front,
 * while the servlet variant is built with the account, token manager and logger.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

public class DownloadFilesFactory {

    public static FileDownloader getDownloadFiles(DownloadFilesType downloadFilesType, IAccount account,
        ISecurityTokenManager securityTokenManager, SuiteAppServiceLogger serviceLogger) {
        if (DownloadFilesType.WEB_SERVICE.equals(downloadFilesType)) {
            return new DownloadFilesWebService();
        } else if (DownloadFilesType.SERVLET.equals(downloadFilesType)) {
            return new DownloadFilesServlet(account, securityTokenManager, serviceLogger);
        } else {
            // A null or unhandled type yields null, so callers must check the result before
            // calling downloadFiles.
            return null;
        }
    }

}

/*
 * Selects which FileDownloader DownloadFilesFactory builds: the servlet-based one or the
 * web-service-based one.
 */
package com.talbemex.ide.core.suiteapp.delegate.importfiles;

public enum DownloadFilesType {

    SERVLET, WEB_SERVICE

}

/*
 * Chooses the UploadFolders implementation for a requested upload mechanism.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfolders;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;

public class UploadFoldersFactory {
	/**
	 * Returns a web-service uploader only for WEB_SERVICE; any other value, including null,
	 * returns null.
	 */
	public static UploadFolders getUploadFolders(UploadFoldersType uploadFoldersType, IAccount account, SuiteAppServiceLogger suiteAppServiceLogger, File projectFolder) throws SuiteAppServiceException {
		if (UploadFoldersType.WEB_SERVICE.equals(uploadFoldersType)) {
			return new UploadFoldersWebService(account, suiteAppServiceLogger, projectFolder);
		}
		return null;
	}
}

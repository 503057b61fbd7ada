/*
 * Builds the UploadFiles implementation for a requested type. WEB_SERVICE yields an
 * UploadFilesWebService bound to the given account and logger, and any other value, including
 * null, yields null.
 */
package com.talbemex.ide.core.suiteapp.delegate.uploadfiles;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

public class UploadFilesFactory {

	public static UploadFiles getUploadFiles(UploadFilesType type, IAccount account, SuiteAppServiceLogger suiteAppServiceLogger) throws SuiteAppServiceException {

		if (UploadFilesType.WEB_SERVICE.equals(type)) {
			return new UploadFilesWebService(account, suiteAppServiceLogger);
		}

		return null;
		
	}
	
}

/*
 * Picks the file query implementation for a QueryFilesType.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

public class QueryFilesFactory {

	/**
	 * WEB_SERVICE needs none of the other arguments; SERVLET passes the account, token manager and
	 * logger on.
	 */
	public static FileQuery getQueryFiles(QueryFilesType type, IAccount account, ISecurityTokenManager securityTokenManager, SuiteAppServiceLogger serviceLogger){
		if (QueryFilesType.WEB_SERVICE.equals(type)){
			return new QueryFilesWebService();
		} else if (QueryFilesType.SERVLET.equals(type)){
			return new QueryFilesServlet(account, securityTokenManager, serviceLogger);
		}
		// Any other value, including a null type, yields null, so callers must check.
		return null;
	}
}

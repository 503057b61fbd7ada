/*
 * Picks the file-listing strategy for a QueryFilesType. WEB_SERVICE gets an argument-free
 * QueryFilesWebService, and SERVLET gets a QueryFilesServlet built from the account, token
 * manager, logger and context. Any other value, null included, makes the factory return null.
 */
package com.talbemex.ide.core.suiteapp.delegate.listfiles;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

public class QueryFilesFactory {

	public static QueryFiles getQueryFiles(final QueryFilesType type, final IAccount account, final ISecurityTokenManager securityTokenManager
			, final SuiteCloudServiceLogger serviceLogger, final ExecutionEnvironmentContext executionEnvironmentContext) {
		if (QueryFilesType.WEB_SERVICE.equals(type)) {
			return new QueryFilesWebService();
		} else if (QueryFilesType.SERVLET.equals(type)) {
			return new QueryFilesServlet(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
		}
		return null;
	}
}

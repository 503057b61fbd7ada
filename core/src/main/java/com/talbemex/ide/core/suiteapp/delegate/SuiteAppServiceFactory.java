/*
 * Static entry points that build a DefaultSuiteAppService from a logger alone, from an account and
 * token manager, or from all three, and return it as a SuiteAppService. Each call creates a new
 * instance.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

public class SuiteAppServiceFactory {

	public static SuiteAppService getSuiteAppService(SuiteAppServiceLogger suiteAppServiceLogger) {
		return new DefaultSuiteAppService(suiteAppServiceLogger);
	}

	public static SuiteAppService getSuiteAppService(IAccount account, ISecurityTokenManager securityTokenManager) {
		return new DefaultSuiteAppService(account, securityTokenManager);
	}
	
	public static SuiteAppService getSuiteAppService(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteAppServiceLogger suiteAppServiceLogger) {
		return new DefaultSuiteAppService(account, securityTokenManager, suiteAppServiceLogger);
	}
}

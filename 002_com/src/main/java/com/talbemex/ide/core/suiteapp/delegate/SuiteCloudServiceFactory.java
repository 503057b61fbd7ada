package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;

/**
 * Factory to instantiate SuiteCloudServiceImpl implementations.
 */
public class SuiteCloudServiceFactory {

	/**
	 * Every overload creates a new SuiteCloudServiceImpl on each call. Nothing is cached or shared
	 * between callers.
	 */
	public static SuiteCloudService getSuiteCloudService(SuiteCloudServiceLogger suiteCloudServiceLogger) {
		return new SuiteCloudServiceImpl(suiteCloudServiceLogger);
	}

	/**
	 * The overloads differ only in which collaborators they supply. Each forwards its arguments
	 * unchanged, in the same order, to the SuiteCloudServiceImpl constructor with the matching
	 * parameter list.
	 */
	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, ExecutionEnvironmentContext executionEnvironmentContext) {

		return new SuiteCloudServiceImpl(account, securityTokenManager, executionEnvironmentContext);
	}

	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager) {

		return new SuiteCloudServiceImpl(account, securityTokenManager);
	}

	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger,
			ExecutionEnvironmentContext executionEnvironmentContext) {

		return new SuiteCloudServiceImpl(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
	}

	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger) {

		return new SuiteCloudServiceImpl(account, securityTokenManager, serviceLogger);
	}

	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger, SdfIndex sdfIndex,
			ExecutionEnvironmentContext executionEnvironmentContext) {
		return new SuiteCloudServiceImpl(account, securityTokenManager, serviceLogger, sdfIndex, executionEnvironmentContext);
	}

	/**
	 * This is the only overload that passes a workspace folder. Use it when the service needs a
	 * local workspace location as well as the index.
	 */
	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger, SdfIndex sdfIndex,
			File workspaceFolder, ExecutionEnvironmentContext executionEnvironmentContext) {

		return new SuiteCloudServiceImpl(account, securityTokenManager, serviceLogger, sdfIndex, workspaceFolder
				, executionEnvironmentContext);
	}
}

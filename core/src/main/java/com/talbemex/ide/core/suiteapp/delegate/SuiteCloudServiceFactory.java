package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.di.CoreContainer;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContextProvider;
import com.talbemex.ide.core.runtime.PlatformInfo;
import com.talbemex.ide.core.runtime.Platforms;
import com.talbemex.ide.core.services.executioncontext.ExecutionContextService;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.DefaultSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.file.DailyFileLogger;

import java.io.File;

/**
 * Factory to instantiate SuiteCloudServiceImpl implementations. The service picks the account of
 * most calls from the auth id of that call's context; the account and token manager given here
 * serve the legacy token and script calls, and the calls given no auth id. The index and
 * workspace folder are not kept, the service works them out per project.
 */
public class SuiteCloudServiceFactory {

	/**
	 * Every overload creates a new SuiteCloudServiceImpl on each call. Nothing is cached or shared
	 * between callers.
	 */
	public static SuiteCloudService getSuiteCloudService(SuiteCloudServiceLogger suiteCloudServiceLogger) {
		return newSuiteCloudService(null, null, suiteCloudServiceLogger, null);
	}

	/**
	 * The overloads differ only in which collaborators they supply. Each forwards its arguments
	 * unchanged, in the same order, to the SuiteCloudServiceImpl constructor with the matching
	 * parameter list.
	 */
	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, ExecutionEnvironmentContext executionEnvironmentContext) {

		return newSuiteCloudService(account, securityTokenManager, null, executionEnvironmentContext);
	}

	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager) {

		return newSuiteCloudService(account, securityTokenManager, null, null);
	}

	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger,
			ExecutionEnvironmentContext executionEnvironmentContext) {

		return newSuiteCloudService(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
	}

	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger) {

		return newSuiteCloudService(account, securityTokenManager, serviceLogger, null);
	}

	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger, SdfIndex sdfIndex,
			ExecutionEnvironmentContext executionEnvironmentContext) {
		return newSuiteCloudService(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
	}

	/**
	 * This is the only overload that passes a workspace folder. Use it when the service needs a
	 * local workspace location as well as the index.
	 */
	public static SuiteCloudService getSuiteCloudService(IAccount account,
			ISecurityTokenManager securityTokenManager, SuiteCloudServiceLogger serviceLogger, SdfIndex sdfIndex,
			File workspaceFolder, ExecutionEnvironmentContext executionEnvironmentContext) {

		return newSuiteCloudService(account, securityTokenManager, serviceLogger, executionEnvironmentContext);
	}

	/**
	 * Wires the service as the command line container does; a missing logger or execution context
	 * is replaced by the default one.
	 */
	private static SuiteCloudService newSuiteCloudService(IAccount account, ISecurityTokenManager securityTokenManager,
			SuiteCloudServiceLogger serviceLogger, ExecutionEnvironmentContext executionEnvironmentContext) {
		String sdkVersion = SuiteCloudServiceFactory.class.getPackage().getImplementationVersion();
		ExecutionEnvironmentContext context = executionEnvironmentContext != null ? executionEnvironmentContext
				: ExecutionEnvironmentContextProvider.getInstance()
						.getExecutionEnvironmentContext(new PlatformInfo(Platforms.JAVACLI.getName(), sdkVersion));
		return new SuiteCloudServiceImpl(serviceLogger != null ? serviceLogger : new DefaultSuiteCloudServiceLogger(),
				context,
				new ApplicationActivityLogger(new DailyFileLogger(sdkVersion), context),
				CoreContainer.getScope().get(ExecutionContextService.class),
				account,
				securityTokenManager);
	}
}

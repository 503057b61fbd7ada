/*
 * Implements an account command, unavailable in integration mode, that logs the names of the
 * bundles installed in an account, one line each. An empty list yields a single no-bundles
 * message. The command returns a placeholder result, so callers receive no data, and any service
 * exception propagates out of execute.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

@CliCommand(
		name = "listbundles",
		description = "Lists the bundles installed in an account.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674270.html",
		loggerName = CommandLoggerName.LIST_BUNDLES,
		isProjectFolderNeeded = false,
		availableInIntegrationMode = false)
public class ListBundlesHandler extends AbstractAccountCommandLineHandler {

	public ListBundlesHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute() throws Exception {
		SuiteCloudServiceLogger serviceLogger = getLogger();
		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory
				.getSuiteCloudService(getAccount(), getSecurityTokenManager(), getExecutionEnvironmentContext());
		List<String> bundles = suiteCloudService.listBundles(getAuthId());
		// With an empty list, only this message is logged, because the loop below runs zero times.
		if (bundles.size() == 0) {
			serviceLogger.logInfo(Messages.msg_no_bundles_found);
		}
		for (String b : bundles) {
			serviceLogger.logInfo(b);
		}
		return new DummyOperationResult();
	}
}

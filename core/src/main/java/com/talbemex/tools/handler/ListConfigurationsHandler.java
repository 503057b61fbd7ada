/*
 * Implements an account command that logs each configuration entry returned by the account service
 * on its own line and returns a placeholder result without data. An empty list logs nothing at
 * all, and any service exception propagates out of execute.
 */
package com.talbemex.tools.handler;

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
		name = "listconfiguration",
		description = "Lists the features that are available in an account.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1500042917.html",
		loggerName = CommandLoggerName.LIST_CONFIGURATIONS,
		isProjectFolderNeeded = false,
		availableInIntegrationMode = false)
public class ListConfigurationsHandler extends AbstractAccountCommandLineHandler {

	public ListConfigurationsHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute() throws Exception {
		SuiteCloudServiceLogger serviceLogger = getLogger();
		// The factory receives no logger here, only the account, the token manager and the
		// execution context.
		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory
				.getSuiteCloudService(getAccount(), getSecurityTokenManager(),
						getExecutionEnvironmentContext());
		List<String> configs = suiteCloudService.listConfigurations(getAuthId());
		for (String config : configs) {
			serviceLogger.logInfo(config);
		}
		return new DummyOperationResult();
	}
}

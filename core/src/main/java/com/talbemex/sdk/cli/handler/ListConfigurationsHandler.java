/*
 * Fetches the list of account features from the cloud service for the auth ID and logs each entry
 * on its own line. It needs no project folder and returns an empty result, so the list reaches the
 * caller only through the log.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

@CliCommand(
        name = "listconfiguration",
        description = "Lists the features that are available in an account.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1500042917.html",
        loggerName = CommandLoggerName.LIST_CONFIGURATIONS,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false
)
public class ListConfigurationsHandler extends AbstractAccountCommandLineHandler<OperationResult<?>> {

    public ListConfigurationsHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }

    @Override
    public OperationResult<?> execute() throws Exception {
        List<String> configs = getSuiteCloudService().listConfigurations(getAuthId());
        // Unlike the bundle listing, an empty list logs no message at all.
        for (String config : configs) {
            getSuiteCloudServiceLogger().logInfo(config);
        }
        // The configuration entries are not part of the returned result.
        return OperationResult.empty();
    }
}

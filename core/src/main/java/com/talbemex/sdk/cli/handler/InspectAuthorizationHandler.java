/*
 * A hidden command that asks the cloud service whether the given auth ID needs reauthorization. It
 * returns the service's result as it is, map data included, logs nothing itself and needs no
 * project folder.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Map;

@CliCommand(
        name = "inspectauthorization",
        description = "Checks if the given authid needs reauthorization.",
        loggerName = CommandLoggerName.INSPECT_AUTHORIZATION,
        hidden = true,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false
)
public class InspectAuthorizationHandler extends AbstractAccountCommandLineHandler<OperationResult<Map<String, ?>>> {

    public InspectAuthorizationHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }

    @Override
    public OperationResult<Map<String, ?>> execute() throws Exception {
        // No handling here, so any service exception leaves execute unhandled.
        return getSuiteCloudService().inspectAuthorization(getAuthId());
    }
}

package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

/**
 * Handler for executing the "refreshauthorization" command.
 * Refreshes the associated authorization of a given {@code authid}
 */
@CliCommand(
        name = "refreshauthorization",
        description = "Refresh the given authid associated to a PKCE credentials.",
        loggerName = CommandLoggerName.REFRESH_AUTHORIZATION,
        hidden = true,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false
)
public class RefreshAuthorizationHandler extends AbstractAccountCommandLineHandler<OperationResult<Void>> {

    /**
     * Constructor of {@link RefreshAuthorizationHandler}.
     *
     * @param suiteCloudService {@link SuiteCloudService}.
     * @param suiteCloudServiceLogger {@link SuiteCloudServiceLogger}.
     */
    public RefreshAuthorizationHandler(SuiteCloudService suiteCloudService,
                                       SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }

    @Override
    public OperationResult<Void> execute() throws Exception {
        // The result is returned without logging; any reporting is left to the caller.
        return getSuiteCloudService().refreshAuthorization(this.getAuthId());
    }
}

/*
 * Hidden help command that needs no account or project folder: execute logs the main help text
 * from the injected HelpGenerator at info level and returns an empty result, so the text reaches
 * the user only through the logger.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.help.HelpGenerator;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

@CliCommand(
        name = "help",
        hidden = true,
        loggerName = CommandLoggerName.HELP,
        isAccountRequired = false,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false
)
public class HelpHandler extends AbstractCommandLineHandler<OperationResult<?>> {

    private final HelpGenerator helpGenerator;

    public HelpHandler(
            final SuiteCloudService suiteCloudService,
            final SuiteCloudServiceLogger suiteCloudServiceLogger,
            final HelpGenerator helpGenerator) {
        super(suiteCloudService, suiteCloudServiceLogger);
        this.helpGenerator = helpGenerator;
    }

    @Override
    public OperationResult<?> execute() throws Exception {
        // The help text is generated on each call; nothing is cached here.
        getSuiteCloudServiceLogger().logInfo(helpGenerator.generateMainHelp());
        return OperationResult.empty();
    }
}

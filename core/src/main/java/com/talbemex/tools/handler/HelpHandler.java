/*
 * Prints the main help text built by HelpGenerator through Log.info and returns a result carrying
 * no data. The command is hidden and needs neither an account nor a project folder.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.help.HelpGenerator;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

@CliCommand(name = "help",
        hidden = true,
        loggerName = CommandLoggerName.HELP,
        isAccountRequired = false,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false)
public class HelpHandler extends AbstractCommandLineHandler {

    private final HelpGenerator helpGenerator;

    public HelpHandler(AbstractSuiteCloudServiceLogger logger) {
        super(logger);
        this.helpGenerator = new HelpGenerator();
    }

    @Override
    public OperationResult execute() throws Exception {
        // Output goes through the static Log rather than through the logger given to the
        // constructor.
        Log.info(helpGenerator.generateMainHelp());

        return new DummyOperationResult();
    }

}

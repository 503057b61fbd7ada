/*
 * A hidden command that asks the cloud service for the account's folders using the auth ID. It
 * returns that result unchanged, does no logging of its own and needs no project folder.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

@CliCommand(
        name = "listfolders",
        description = "Lists folders from a NetSuite account.",
        loggerName = CommandLoggerName.LIST_FOLDERS,
        hidden = true,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false
)
public class ListFoldersHandler extends AbstractAccountCommandLineHandler<OperationResult<List<String>>> {

    public ListFoldersHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }

    @Override
    public OperationResult<List<String>> execute() throws Exception {
        // Any service exception leaves execute unhandled.
        return getSuiteCloudService().listFolders(getAuthId());
    }
}

/*
 * Implements a hidden account command, unavailable in integration mode, that returns the account's
 * folder list straight from the account service. It does no logging and no error handling of its
 * own. Its result type is OperationResult<List<String>>, so callers receive the folders as data,
 * and any exception from the factory or the service leaves execute unchanged.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import java.util.List;

@CliCommand(
        name = "listfolders",
        description = "Lists folders from a NetSuite account.",
        loggerName = CommandLoggerName.LIST_FOLDERS,
        hidden = true,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false)
public class ListFoldersHandler extends AbstractAccountCommandLineHandler<OperationResult<List<String>>> {

    public ListFoldersHandler(AbstractSuiteCloudServiceLogger logger) {
        super(logger);
    }

    @Override
    public OperationResult<List<String>> execute() throws Exception {
        SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(
                getAccount(), getSecurityTokenManager(), getLogger(), getExecutionEnvironmentContext());
        // The service result is returned without being inspected or logged, so an empty or failed
        // listing is reported only through what the service puts in it.
        return suiteCloudService.listFolders(getAuthId());
    }
}

/*
 * Lists the bundles installed in an account by fetching their names from the cloud service for the
 * auth ID and logging each name on its own line. It needs no project folder, and it returns only
 * an empty result, so the names reach the caller only through the log.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

@CliCommand(
        name = "listbundles",
        description = "Lists the bundles installed in an account.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674270.html",
        loggerName = CommandLoggerName.LIST_BUNDLES,
        isProjectFolderNeeded = false,
        availableInIntegrationMode = false
)
public class ListBundlesHandler extends AbstractAccountCommandLineHandler<OperationResult<?>> {

    public ListBundlesHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }

    @Override
    public OperationResult<?> execute() throws Exception {
        List<String> bundles = getSuiteCloudService().listBundles(getAuthId());
        // An empty list produces an explicit message; the loop below then logs nothing.
        if (bundles.isEmpty()) {
            getSuiteCloudServiceLogger().logInfo(Messages.msg_no_bundles_found);
        }
        for (String b : bundles) {
            getSuiteCloudServiceLogger().logInfo(b);
        }
        // The bundle names are not carried in the returned result.
        return OperationResult.empty();
    }
}

/*
 * Lists the files under a remote folder of the account. It passes the folder path and auth ID to
 * the cloud service, logs each returned path, or a no-files message, followed by a done line, and
 * then returns the service result unchanged. Service exceptions become an error result holding the
 * exception message.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Collections;
import java.util.List;

@CliCommand(
        name = "listfiles",
        integrationModeName = "file:list",
        description = "Lists the files in the File Cabinet of your account.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674292.html",
        loggerName = CommandLoggerName.LIST_FILES,
        isProjectFolderNeeded = false
)
public class ListFilesHandler extends AbstractAccountCommandLineHandler<OperationResult<List<String>>> {

    /**
     * Sent to the service as given, with no local checks on its format.
     */
    @CliOption(opt = "folder",
            description = "Specifies the File Cabinet path, for example, \"/SuiteScripts\". All files within subfolders are included.",
            usage = "\"/SuiteScripts\"", mandatory = true,
            type = CliOption.Type.SINGLE,
            defaultOption = true
    )
    private String path;

    public ListFilesHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }

    @Override
    public OperationResult<List<String>> execute() throws Exception {
        try {
            OperationResult<List<String>> result = getSuiteCloudService().listFiles(getAuthId(), path);
            logToStandardOut(getSuiteCloudServiceLogger(), result);
            return result;
        } catch (SuiteCloudServiceException sase){
            getSuiteCloudServiceLogger().logError(sase.getMessage());
            return OperationResult.error(Collections.singletonList(sase.getMessage()));
        }
    }

    /**
     * Logs every path in service order, or a single no-files message for an empty list; the done
     * line follows in both cases.
     */
    private void logToStandardOut(SuiteCloudServiceLogger serviceLogger, OperationResult<List<String>> result) {
        List<String> filePaths = result.getData();
        if (!filePaths.isEmpty()) {
            for (String filePath : filePaths) {
                serviceLogger.logInfo(filePath);
            }
        } else {
            serviceLogger.logInfo(Messages.msg_no_files_found);
        }
        serviceLogger.logInfo(Messages.msg_done);
    }

    public void setPath(String path) {
        this.path = path;
    }
}

/*
 * Writes the outcome of a file import to the service logger. An ERROR status logs only its error
 * messages. Otherwise each returned result is reported as imported or failed, and projectDirectory
 * is used to confirm that the file exists on disk. Each path ends with a blank info line that
 * serves as a separator.
 */
package com.talbemex.ide.core.cli.services;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Result;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Status;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.List;

public class ImportFilesLoggingService {

    private final SuiteCloudServiceLogger serviceLogger;
    private final String projectDirectory;

    public ImportFilesLoggingService(SuiteCloudServiceLogger serviceLogger, String projectDirectory) {
        this.serviceLogger = serviceLogger;
        this.projectDirectory = projectDirectory;
    }

    public void logImportFilesResult(OperationResult<Status> operationResult) {
        if (OperationResult.Status.ERROR.equals(operationResult.getStatus())) {
            List<String> errorMessages = operationResult.getErrorMessages();
            errorMessages.forEach(serviceLogger::logError);
            serviceLogger.logInfo("");
            // The return skips per-file reporting, so the data is never read for failed
            // operations.
            return;
        }

        Status status = operationResult.getData();
        if (status != null && status.getResults() != null) {
            for (Result result : status.getResults()) {
                // The result path is appended directly to "FileCabinet", so it must start with a
                // separator: "/SuiteScripts/a.js" resolves to
                // projectDirectory/FileCabinet/SuiteScripts/a.js.
                String fileCabinetRelativePath = "FileCabinet" + result.getPath();
                File targetFile = new File(projectDirectory, fileCabinetRelativePath);
                // A result flagged as loaded still counts as failed when the file is absent
                // locally, and it is then logged with the result's own message.
                if (result.isLoaded() && targetFile.exists()) {
                    serviceLogger.logInfo(Messages.bind(Messages.msg_file_imported,
                            new String[]{result.getPath()}));
                } else {
                    serviceLogger.logError(Messages.bind(Messages.msg_file_import_failed,
                            new String[]{result.getPath(), result.getMessage()}));
                }
            }
        }
        serviceLogger.logInfo("");
    }

}

/*
 * Logs the outcome of a custom-object import as an indented list. Successful objects come first
 * under an info heading, each followed by its referenced script files. Failed objects follow under
 * an error heading, each with its failure text. An empty group prints nothing, and a blank info
 * line always closes the output. Indentation marks nesting: four spaces for objects, eight for the
 * referenced-files heading and twelve for each file.
 */
package com.talbemex.ide.core.cli.services;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Result;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ImportObjectsResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ObjectImport;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ReferencedFilesImportResult;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

public class ImportObjectsLoggingService {

    private final SuiteCloudServiceLogger serviceLogger;

    public ImportObjectsLoggingService(SuiteCloudServiceLogger serviceLogger) {
        this.serviceLogger = serviceLogger;
    }

    /**
     * Successes are logged before failures, so referenced-file lines stay grouped under their own
     * object.
     */
    public void logImportObjectsResult(ImportObjectsResult importObjectsResult) {

        List<ObjectImport> successfulObjectImports = importObjectsResult.getSuccessfulImports();
        logSuccessfulImportObjectsResult(successfulObjectImports);
        List<ObjectImport> failedObjectImports = importObjectsResult.getFailedImports();
        logFailedImportObjectsResult(failedObjectImports);
        serviceLogger.logInfo("");
    }

    private void logSuccessfulImportObjectsResult(List<ObjectImport> successfulObjectImports) {
        // Both lists are read without a null check, so the result must supply lists that may be
        // empty but are never null.
        if (!successfulObjectImports.isEmpty()) {
            serviceLogger.logInfo(Messages.msg_following_objects_imported);
            successfulObjectImports.forEach(objectImport -> {
                // On success the line reads "    - type:id", for example "    -
                // customscript:customscript_a".
                serviceLogger.logInfo(String.format("    - %s", getImportStatusMessage(objectImport.getCustomObject(), true)));
                // Passes the same logger instance as the field. The parameter shadows it but holds
                // the same value.
                logReferencedFilesImportResult(objectImport.getReferencedFileImportResult(), serviceLogger);

            });
        }
    }

    private void logFailedImportObjectsResult(List<ObjectImport> failedObjectImports) {
        if (!failedObjectImports.isEmpty()) {
            serviceLogger.logError(Messages.msg_following_objects_not_imported);
            // On failure the line gains the result message: "    -
            // customscript:customscript_a:Missing file".
            failedObjectImports.forEach(objectImport -> serviceLogger.logError(
                    String.format("    - %s", getImportStatusMessage(objectImport.getCustomObject(), false))));
        }
    }

    /**
     * Applies only to successful objects; failed objects get no referenced-file section.
     */
    private void logReferencedFilesImportResult(ReferencedFilesImportResult referencedFileImportResult, SuiteCloudServiceLogger serviceLogger) {
        List<Result> successfulFileImports = referencedFileImportResult.getSuccessfulImports();
        List<Result> failedFileImports = referencedFileImportResult.getFailedImports();

        // The heading is printed only when there is at least one referenced file, successful or
        // failed.
        if (!successfulFileImports.isEmpty() || !failedFileImports.isEmpty()) {
            serviceLogger.logInfo(String.format("        - %s", Messages.msg_referenced_suitescript_files));

            // Imported files go to info and failed ones to error, and each failed line carries its
            // path and message.
            successfulFileImports.forEach(fileImportResult -> serviceLogger.logInfo(
                    String.format("            - %s", Messages.bind(Messages.msg_file_imported, fileImportResult.getPath()))));
            failedFileImports.forEach(fileImportResult -> {
                String logmsg =
                        Messages.bind(Messages.msg_referenced_suitescript_file_import_failed, new String[]{fileImportResult.getPath(), fileImportResult.getMessage()});
                serviceLogger.logError(String.format("            - %s", logmsg));
            });
        }
    }

    /**
     * Formats "type:id", appending ":" and the failure text when not successful. The failure text
     * is built even for successes, so getResult() must be non-null in either case.
     */
    private String getImportStatusMessage(CustomObject customObject, boolean success) {
        String failedMessage = ":" + customObject.getResult().getMessage();
        String message = success ? "" : failedMessage;
        return String.format("%s:%s%s", customObject.getType(), customObject.getId(), message);
    }
}

/*
 * Implements the file upload command, which sends chosen project files to an account. execute
 * first logs an uploading notice, then uploadFile builds a delegate context from the auth id, the
 * project folder and the paths option and calls the service's uploadFiles. On success the result
 * message is logged and the result is returned. A SuiteCloudServiceException becomes a logged
 * error plus an error result, while any other exception still propagates to the caller.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.UploadFilesDelegateContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Collections;
import java.util.List;

@CliCommand(
        name = "uploadfiles",
        integrationModeName = "file:upload",
        loggerName = CommandLoggerName.UPLOAD_FILES,
        description = "Uploads files from your project to an account.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1534880169.html"
)
public class UploadFileHandler extends AbstractProjectAccountCommandLineHandler {
    /**
     * Each entry is a file path; this class passes the list to the upload context as given, with
     * no splitting or checks.
     */
    @CliOption(
            opt = "paths",
            usage = "\"/SuiteScripts/test.js\"",
            description = "Specifies the file cabinet paths of the files to upload."
                    + " To specify multiple paths, enter a space between paths and enclose the entire argument in "
                    + "double quotes."
                    + " For example, \"/SuiteScripts/file.js\" for account customization projects, and"
                    + " \"/SuiteApps/com.project.example/script.js\" for SuiteApp projects.",
            mandatory = true,
            type = CliOption.Type.MULTIPLE)
    private List<String> paths;

    public UploadFileHandler(final SuiteCloudService suiteCloudService,
                             final SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }


    @Override
    public OperationResult<List<UploadFileResult>> execute() throws Exception {
        getSuiteCloudServiceLogger().logInfo(Messages.msg_uploading_files);

        try {
            final OperationResult<List<UploadFileResult>> result = uploadFile();
            // Logged only after the upload returns, so a thrown exception skips it.
            getSuiteCloudServiceLogger().logInfo(result.getResultMessage());
            return result;
        } catch (final SuiteCloudServiceException scse) {
            getSuiteCloudServiceLogger().logError(scse.getMessage());
            return OperationResult.error(Collections.singletonList(scse.getMessage()));
        }
    }

    private OperationResult<List<UploadFileResult>> uploadFile() throws Exception {
        final UploadFilesDelegateContext uploadFilesContext = new UploadFilesDelegateContext.Builder()
                .withAuthId(getAuthId())
                .withProjectFolder(getProjectFolder())
                .withFileToUploadPathList(paths)
                .build();
        return getSuiteCloudService().uploadFiles(uploadFilesContext);
    }

    /**
     * Replaces the list bound from the command line, so code can set paths directly before
     * execute.
     */
    public void setPaths(final List<String> paths) {
        this.paths = paths;
    }
}

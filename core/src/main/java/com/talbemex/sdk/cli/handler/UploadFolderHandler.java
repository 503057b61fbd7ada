/*
 * Implements the folder upload command, which sends the files inside chosen project folders to an
 * account. execute logs an uploading notice, then uploadFolder builds a delegate context from the
 * auth id, the project folder and the folder paths, with recursion switched on. It returns the
 * service's uploadFolders result. No exception is caught here, so service failures reach the
 * caller.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.UploadFoldersDelegateContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

/**
 * Gives no integration mode name, which fits availableInIntegrationMode being false.
 */
@CliCommand(
        name = "uploadfolders",
        loggerName = CommandLoggerName.UPLOAD_FOLDERS,
        description = "Uploads files within specific folders from your project to an account.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1534881413.html",
        availableInIntegrationMode = false
)
public class UploadFolderHandler extends AbstractProjectAccountCommandLineHandler {
    /**
     * Each entry names a folder rather than a file; the list goes to the context as given.
     */
    @CliOption(
            opt = "paths",
            usage = "\"/SuiteScripts/foobar\"",
            description = "Specifies the file cabinet paths of the files to upload."
                    + " To specify multiple paths, enter a space between paths and enclose the entire argument in "
                    + "double quotes."
                    + " For example, \"/SuiteScripts\" \"/SuiteScripts/Test\".",
            mandatory = true,
            type = CliOption.Type.MULTIPLE)
    private List<String> paths;

    public UploadFolderHandler(final SuiteCloudService suiteCloudService, final SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }

    @Override
    public OperationResult<List<UploadFileResult>> execute() throws Exception {
        getSuiteCloudServiceLogger().logInfo(Messages.msg_uploading_files);

        return uploadFolder();

    }

    private OperationResult<List<UploadFileResult>> uploadFolder() throws Exception {

        // Recursion is always set to true, and no option of this command can change it.
        final UploadFoldersDelegateContext uploadFoldersContext = new UploadFoldersDelegateContext.Builder()
                .withAuthId(getAuthId())
                .withProjectFolder(getProjectFolder())
                .withFoldersToUploadPathList(paths)
                .withRecursive(true)
                .build();
        return getSuiteCloudService().uploadFolders(uploadFoldersContext);
    }

    public void setPaths(final List<String> paths) {
        this.paths = paths;
    }
}

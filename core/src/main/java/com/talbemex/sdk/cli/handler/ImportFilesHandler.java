/*
 * Imports files from an account into the local project. Outside integration mode it first asks the
 * user to confirm that existing files will be overwritten. It then packs the auth ID, project
 * folder and option fields into an import context, sends that to the cloud service and passes the
 * result to a logging service. The option fields are set from the annotated options or through the
 * setters, and must be in place before execute runs.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.services.ImportFilesLoggingService;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Status;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.ImportFilesContext;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Collections;
import java.util.List;

@CliCommand(
        name = "importfiles",
        integrationModeName = "file:import",
        description = "Imports files from an account to your account customization project. You cannot import files from a SuiteApp.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674259.html",
        loggerName = CommandLoggerName.IMPORT_FILES
)
public class ImportFilesHandler extends AbstractProjectAccountCommandLineHandler {

    /**
     * Passed unchanged to the import context, with no local checks on the paths' format.
     */
    @CliOption(opt = "paths",
            description = "Specifies the File Cabinet paths of the files to import. For example, \"/SuiteScripts/file.js\".",
            usage = "\"/SuiteScripts/test.js\"",
            mandatory = true,
            type = CliOption.Type.MULTIPLE,
            defaultOption = true)
    private List<String> paths;

    /**
     * If the flag is never set, this stays null, and the null goes to the context as it is.
     */
    @CliOption(opt = "excludeproperties",
            description = "Excludes all file properties within the .attributes folder.",
            type = CliOption.Type.FLAG)
    private Boolean excludeProperties;

    /**
     * Hidden, and not offered in integration mode; like excludeProperties it stays null unless set
     * and is passed straight through.
     */
    @CliOption(opt = "allowforsuiteapps",
            description = "",
            type = CliOption.Type.FLAG,
            hidden = true,
            availableInIntegrationMode = false
    )
    private Boolean allowForSuiteApps;

    /**
     * Used only for the overwrite confirmation prompt in execute.
     */
    private final CommandLineService commandLineService;

    public ImportFilesHandler(SuiteCloudService suiteCloudService,
                              SuiteCloudServiceLogger suiteCloudServiceLogger,
                              CommandLineService commandLineService
    ) {
        super(suiteCloudService, suiteCloudServiceLogger);
        this.commandLineService = commandLineService;
    }

    @Override
    public OperationResult<Status> execute() throws Exception {
        OperationResult<Status> importFilesResult;
        // Built before the prompt from the logger and project directory, but used only after a
        // successful service call.
        ImportFilesLoggingService importFilesLoggingService = new ImportFilesLoggingService(getSuiteCloudServiceLogger(), getProjectDirectory());

        // Puts the "type yes to continue" hint into the overwrite warning, so the user sees one
        // combined message.
        final String messageToPrompt = Messages.bind(Messages.msg_existing_files_will_be_overwritten,
                new String[] {Messages.msg_type_yes_to_continue});

        // Integration mode skips the prompt entirely. In interactive mode, any answer outside the
        // lowercase yes set cancels the import.
        if (!Settings.isIntegrationMode() && !commandLineService.prompt(messageToPrompt, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
            getSuiteCloudServiceLogger().logInfo(Messages.msg_canceled);
            // A cancel returns an empty result rather than an error, and it skips the done message
            // below.
            return OperationResult.empty();
        }
        try {
            ImportFilesContext importFilesContext = new ImportFilesContext.Builder()
                    .withAuthId(getAuthId())
                    .withProjectFolder(getProjectFolder())
                    .withFilePaths(paths)
                    .withExcludeProperties(excludeProperties)
                    .withAllowForSuiteApp(allowForSuiteApps)
                    .build();
            importFilesResult = getSuiteCloudService().importFiles(importFilesContext);
            importFilesLoggingService.logImportFilesResult(importFilesResult);
        } catch (SuiteCloudServiceException sase) {
            getSuiteCloudServiceLogger().logError(sase.getMessage());
            // The error result holds the exception message as its single entry, the same text that
            // was just logged.
            importFilesResult = OperationResult.error(Collections.singletonList(sase.getMessage()));
        }
        // Logged after both a successful import and a service error, but not after a cancel.
        getSuiteCloudServiceLogger().logInfo(Messages.msg_done);
        return importFilesResult;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setExcludeProperties(Boolean excludeProperties) {
        this.excludeProperties = excludeProperties;
    }

    public void setAllowForSuiteApps(Boolean allowForSuiteApps) {
        this.allowForSuiteApps = allowForSuiteApps;
    }
}

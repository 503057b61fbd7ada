/*
 * Previews the deployment steps for a project without deploying it. execute first points the
 * logger at the optional log file location, then validates the project folder, account-specific
 * values and installation-preference setting through the shared options validator. Only when
 * validation reports nothing does it log the preview target and build a
 * BaseDeployValidatePreviewDelegateContext from the inherited settings and the log location. That
 * context goes to the service's preview call, and its result is returned unchanged. The project
 * folder, auth ID and the other settings come from the parent handler.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.project.LocalValidationResultProcessingService;
import com.talbemex.ide.core.sdf.services.project.ValidateAndDeployOptionsValidator;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.BaseDeployValidatePreviewDelegateContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handler for executing the "preview" command. It previews the deployment steps (changes) of a folder
 * or zip file containing the project.
 */
@CliCommand(
        name = "preview",
        description = "Previews the deployment steps of a folder or zip file containing the project. "
                + "The project folder is zipped before previewing.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674313.html",
        loggerName = CommandLoggerName.PREVIEW,
        availableInIntegrationMode = false
)
public class PreviewHandler extends AbstractDeployValidatePreviewHandler {

    /**
     * Optional single value that may be null; it is given both to the logger and to the preview
     * context.
     */
    @CliOption(
            opt = "l",
            option = "log",
            usage = "d:/path/test.log",
            description = "Specifies the preview log file location, as either a directory path or a file name. "
                    + "If it is a directory, a default log file is generated in the specified location. "
                    + "If a log file already exists in the specified location, preview log details are appended to that existing file.",
            type = CliOption.Type.SINGLE,
            availableInIntegrationMode = false
    )
    private String logFileLocation;

    /**
     * Constructor of {@link PreviewHandler}.
     *
     * @param suiteCloudService {@link SuiteCloudService}.
     * @param suiteCloudServiceLogger {@link SuiteCloudServiceLogger}.
     * @param localValidationResultProcessingService {@link LocalValidationResultProcessingService}.
     * @param validateAndDeployOptionsValidator {@link ValidateAndDeployOptionsValidator}.
     * @param commandLineService {@link CommandLineService}.
     * @param manifestService {@link ManifestService}.
     */
    public PreviewHandler(SuiteCloudService suiteCloudService,
                          SuiteCloudServiceLogger suiteCloudServiceLogger,
                          LocalValidationResultProcessingService localValidationResultProcessingService,
                          ValidateAndDeployOptionsValidator validateAndDeployOptionsValidator,
                          CommandLineService commandLineService,
                          ManifestService manifestService) {
        super(suiteCloudService, suiteCloudServiceLogger, localValidationResultProcessingService, validateAndDeployOptionsValidator, commandLineService, manifestService);
    }

    @Override
    public OperationResult<List<String>> execute() throws Exception {
        // The log path is set before anything is logged in this method, including the validation
        // error lines below.
        getSuiteCloudServiceLogger().setLogFilePath(logFileLocation);

        // Validation uses isApplyInstallationPreferences, while the context below is built from
        // isApplyInstallationPreferencesEnabled; the two are separate inherited methods.
        final List<String> validateInputResultMessages = getValidateAndDeployOptionsValidator()
                .validateInputResult(getProjectFolder(), getAccountSpecificValues(), isApplyInstallationPreferences());

        if (!validateInputResultMessages.isEmpty()) {
            // An empty error line is logged before the will-not-proceed message. The validator's
            // own messages are not logged here, only returned.
            getSuiteCloudServiceLogger().logError("");
            getSuiteCloudServiceLogger().logError(Messages.msg_deployment_will_not_proceed);

            // The singleton list is copied into an ArrayList because Collections.singletonList is
            // immutable and addAll on it would throw. With two validator messages, for example,
            // the returned list holds three entries: the header message followed by both.
            List<String> errorMessages = new ArrayList<>(Collections.singletonList(Messages.msg_validate_will_not_proceed));
            errorMessages.addAll(validateInputResultMessages);

            return OperationResult.error(errorMessages);
        }

        // Logs the absolute path of the project folder that is about to be previewed.
        getSuiteCloudServiceLogger().logInfo(Messages.bind(Messages.msg_preview_file, getProjectFolder().getAbsolutePath()));

        // The context carries the auth ID, project folder, installation-preference flag,
        // account-specific values and log location; an unset log location stays null.
        final BaseDeployValidatePreviewDelegateContext baseDeployValidatePreviewDelegateContext = new BaseDeployValidatePreviewDelegateContext.Builder()
                .withAuthId(getAuthId())
                .withProjectFolder(getProjectFolder())
                .withApplyInstallationPreferences(isApplyInstallationPreferencesEnabled())
                .withAccountSpecificValues(getAccountSpecificValues())
                .withLogFileLocation(logFileLocation)
                .build();

        // The preview result goes back to the caller without any logging in this handler.
        return getSuiteCloudService().preview(baseDeployValidatePreviewDelegateContext);
    }

    /**
     * Assigns the log location that execute reads.
     */
    public void setLogFileLocation(String logFileLocation) {
        this.logFileLocation = logFileLocation;
    }
}

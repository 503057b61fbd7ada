/*
 * Implements the validate command, which checks a project either locally or on the server of an
 * account. execute first points the logger at the chosen log location, then runs the inherited
 * options validator; any message it returns stops the command with an error result. With the
 * server flag, it logs the company ID of the account for the auth id and asks the service to
 * validate using a delegate context. Otherwise it runs the inherited local validation and then
 * calls write on the logger. All dependencies except the credentials service are passed to the
 * parent class.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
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

@CliCommand(
        name = "validate",
        integrationModeName = "project:validate",
        loggerName = CommandLoggerName.VALIDATE,
        description = "Validates the folder containing the SuiteCloud project.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674371.html"
)
public class ValidateHandler extends AbstractDeployValidatePreviewHandler {

    /**
     * Stays null when the option is absent. execute passes it to the logger before anything is
     * logged and, on the server path, into the delegate context.
     */
    @CliOption(
            opt = "l",
            option = "log",
            usage = "d:/path/test.log",
            description = "Sets the validation log file location, as either a directory or a file name."
                    + " If it is a directory, a default log file is generated in the specified location. If a log "
                    + "file already exists in the specified location, validation log details are appended "
                    + "to that existing file.")
    private String logFileLocation;

    /**
     * Must not be set to null, because execute unboxes it in the if test, which would then throw a
     * NullPointerException.
     */
    @CliOption(
            opt = "s",
            option = "server",
            description = "Indicates that the server will perform the validation.",
            type = CliOption.Type.FLAG,
            integrationType = CliOption.Type.FLAG)
    private Boolean server = false;

    /**
     * Used only on the server path, to look up the account whose company ID is logged.
     */
    private final AccountCredentialsService accountCredentialsService;

    public ValidateHandler(final SuiteCloudService suiteCloudService,
                           final SuiteCloudServiceLogger suiteCloudServiceLogger,
                           final LocalValidationResultProcessingService localValidationResultProcessingService,
                           final ValidateAndDeployOptionsValidator validateAndDeployOptionsValidator,
                           final CommandLineService commandLineService,
                           final ManifestService manifestService,
                           final AccountCredentialsService accountCredentialsService) {
        super(suiteCloudService, suiteCloudServiceLogger, localValidationResultProcessingService,
                validateAndDeployOptionsValidator, commandLineService, manifestService);
        this.accountCredentialsService = accountCredentialsService;
    }

    @Override
    public OperationResult<?> execute() throws Exception {
        // Set before any logging, so the messages below are logged with this path and action in
        // place.
        getSuiteCloudServiceLogger().setLogFilePath(logFileLocation);
        getSuiteCloudServiceLogger().setAction(CommandLoggerName.VALIDATE);

        // perform input validations
        final List<String> validateInputResultMessages =
                getValidateAndDeployOptionsValidator().validateInputResult(
                        getProjectFolder(),
                        getAccountSpecificValues(),
                        isApplyInstallationPreferences()
                );

        // check if all input validations were done successfully
        if (!validateInputResultMessages.isEmpty()) {
            getSuiteCloudServiceLogger().logError("");
            getSuiteCloudServiceLogger().logError(Messages.msg_validate_will_not_proceed);
            // The error result lists the stop notice first and then each validator message, so two
            // validator messages give a list of three.
            final List<String> errorMessages =
                    new ArrayList<>(Collections.singletonList(Messages.msg_validate_will_not_proceed));
            errorMessages.addAll(validateInputResultMessages);
            return OperationResult.error(errorMessages);
        }

        final OperationResult<?> resultValidate;
        if (server) {
            // log the account used for the validation
            final AccountCredentials accountCredentials = accountCredentialsService.getAccountCredentials(getAuthId());
            // Logged before the server call, so the log shows which account was used even if
            // validation then throws.
            getSuiteCloudServiceLogger().logInfo(Messages.bind(Messages.msg_validate_using_account,
                    new String[]{accountCredentials.accountInfo().companyId()}));

            // This context uses isApplyInstallationPreferencesEnabled, while the input check above
            // used isApplyInstallationPreferences; both come from the parent class.
            final BaseDeployValidatePreviewDelegateContext baseDeployValidatePreviewDelegateContext =
                    new BaseDeployValidatePreviewDelegateContext.Builder()
                            .withAuthId(getAuthId())
                            .withProjectFolder(getProjectFolder())
                            .withApplyInstallationPreferences(isApplyInstallationPreferencesEnabled())
                            .withAccountSpecificValues(getAccountSpecificValues())
                            .withLogFileLocation(logFileLocation)
                            .build();
            resultValidate = getSuiteCloudService().validateServer(baseDeployValidatePreviewDelegateContext);
        } else {

            resultValidate = validateLocal();
            // The no-errors notice is logged only when local validation succeeds; a failed result
            // is returned without an extra message here.
            if (resultValidate.isSuccessful()) {
                getSuiteCloudServiceLogger().logInfo(Messages.msg_no_errors_found);
            }
            // write is called on the local path whatever the outcome, but never on the server
            // path.
            getSuiteCloudServiceLogger().write();
        }

        return resultValidate;
    }

    public String getLogFileLocation() {
        return logFileLocation;
    }

    public void setLogFileLocation(String logFileLocation) {
        this.logFileLocation = logFileLocation;
    }

    public void setServer(Boolean server) {
        this.server = server;
    }

}

/*
 * Validates the project either locally or on the server, chosen by the server flag. execute sets
 * the log file location on the logger, indexes the project and checks the input; any input
 * messages end the run with an ERROR result before a service is built. Otherwise a service is
 * created with the project's index, and either server validation runs with a context built from
 * the project, or validateLocal runs. A successful result adds a no-errors message, and the result
 * is returned unchanged in both branches.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.BaseDeployValidatePreviewDelegateContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

/** Handler for the command line call to perform a validate operation against a NetSuite account. */
@CliCommand(
        name = "validate",
        description = "Validates the folder containing the SuiteCloud project.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674371.html",
        loggerName = CommandLoggerName.VALIDATE
)
public class ValidateHandler extends AbstractDeployValidatePreviewHandler {
    @CliOption(
            opt = "l",
            option = "log",
            usage = "d:/path/test.log",
            description = "Sets the validation log file location, as either a directory or a file name. If it is a directory, a default log file is generated in the specified location. If a log file already exists in the specified location, validation log details are appended to that existing file.",
            mandatory = false,
            availableInIntegrationMode = false
    )
    private String logFileLocation;

    /**
     * Starts false, so without -s validation is local and needAccount reports that no account is
     * needed.
     */
    @CliOption(
            opt = "s",
            option = "server",
            description = "Indicates that the server will perform the validation.",
            mandatory = false,
            type = CliOption.Type.FLAG,
            integrationType = CliOption.Type.FLAG
    )
    private Boolean server = false;

    public ValidateHandler(AbstractSuiteCloudServiceLogger logger) {
        super(logger);
    }

    @Override
    public OperationResult execute() throws Exception {
        // Set before indexing and input checks; when -l is omitted the null value is passed on as
        // is.
        logger.setLogFilePath(logFileLocation);
        final SuiteCloudServiceLogger serviceLogger = getLogger();
        indexProject();

        List<String> validateInputResultMessages = validateInputResult();
        if (!validateInputResultMessages.isEmpty()) {
            // An empty error line comes before the stop message, setting it apart from earlier
            // output.
            serviceLogger.logError("");
            serviceLogger.logError(Messages.msg_deployment_will_not_proceed);
            // The collected input messages travel as error messages in the result; no service call
            // has been made at this point.
            return new OperationResult<>(OperationResult.Status.ERROR)
                    .withResultMessage(Messages.msg_validate_will_not_proceed)
                    .withErrorMessages(validateInputResultMessages);
        }

        // This factory call also takes the SDF index built by indexProject, which the other
        // handlers' factory calls do not.
        SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(
                getAccount(),
                getSecurityTokenManager(),
                serviceLogger,
                getSdfIndex(),
                getExecutionEnvironmentContext()
        );

        OperationResult resultValidate;
        if (this.server) {
            serviceLogger.logInfo(Messages.bind(Messages.msg_validate_using_account,
                    new String[]{getAccount().getAccountId()}));
            // The server context carries the content protection flag as the installation
            // preference setting, the account-specific values and the log file location.
            BaseDeployValidatePreviewDelegateContext validateServerContext = new BaseDeployValidatePreviewDelegateContext.Builder()
                    .withAuthId(getAuthId())
                    .withProjectFolder(getProjectFolder())
                    .withApplyInstallationPreferences(isApplyContentProtectionEnabled())
                    .withAccountSpecificValues(getAccountSpecificValues())
                    .withLogFileLocation(logFileLocation)
                    .build();
            resultValidate = suiteCloudService.validateServer(validateServerContext);
        } else {
            resultValidate = validateLocal(suiteCloudService, serviceLogger);
        }

        if (resultValidate.isSuccessful()) {
            serviceLogger.logInfo(Messages.msg_no_errors_found);
        }

        return resultValidate;
    }

    /**
     * Only a validation by the server needs the account (unless -authid names stored credentials);
     * a local one runs on the project alone.
     */
    @Override
    public boolean needAccount() {
        // Boolean.TRUE.equals treats a null flag as false, so the base check runs only when server
        // is true.
        return Boolean.TRUE.equals(server) && super.needAccount();
    }

    public void setLogFileLocation(String logFileLocation) {
        this.logFileLocation = logFileLocation;
    }

    public void setServer(Boolean server) {
        this.server = server;
    }
}

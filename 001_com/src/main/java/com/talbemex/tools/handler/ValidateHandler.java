/*
 * Validates a project either on the server or locally, and logs a message when no errors are
 * found. The logger is a validation logger built from the optional log file location. execute runs
 * the parent's setup and the inherited validate check, then builds a service. It then takes the
 * server path or the local path according to the server flag. The account-specific values and the
 * content-protection setting come from the parent and feed both paths.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;
import com.talbemex.suiteapp.log.ValidateSuiteAppServiceLogger;

@CliCommand(
            name = "validate",
            description = "Validate the folder or zip file containing the project.")
public class ValidateHandler extends AbstractDeployValidatePreviewHandler {

    @CliOption(
                opt = "l",
                option = "log",
                usage = "d:/path/test.log",
                description = "Sets the validation log file location, as either a directory or a file name. If it is a directory, a default log file is generated in the specified location. If a log file already exists in the specified location, validation log details are appended to that existing file.",
                mandatory = false)
    private String logFileLocation;

    /**
     * Flag option: giving it turns on server-side validation; leaving it out keeps false, which
     * selects the local path.
     */
    @CliOption(
                opt = "server",
                description = "Indicates that validation will be performed server side.",
                mandatory = false,
                type = CliOption.Type.FLAG)
    private Boolean server = false;

    @Override
    protected void initializeServiceLogger() {
        // The location goes in as given and may be null when the option is absent; per the option
        // text, it may name a directory or a file.
        setLogger(new ValidateSuiteAppServiceLogger(logFileLocation));
    }

    @Override
    public void execute() throws Exception {
        super.execute();
        SuiteAppServiceLogger serviceLogger = getLogger();
        // A false result from the inherited validate ends the command before any service is built.
        if (!validate()) {
            return;
        }

        SuiteAppService suiteApp = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(),
                    serviceLogger);

        if (server) {
            serviceLogger.logInfo(Messages.bind(Messages.msg_validate_using_account,
                        new String[]{getAccount().getAccountId()}));
            // The boolean from validateServer decides the outcome; when it is false, nothing more
            // is logged here.
            if (suiteApp.validateServer(getProjectFolder(), isApplyContentProtectionEnabeld(),
                        getAccountSpecificValues())) {
                serviceLogger.logInfo(Messages.msg_no_errors_found);
            }
        } else {
            if (validateLocal(suiteApp, serviceLogger)) {
                serviceLogger.logInfo(Messages.msg_no_errors_found);
            }
        }

    }

    @Override
    public boolean needAccount() {
        return true;
    }

    private boolean validateLocal(SuiteAppService suiteAppService, SuiteAppServiceLogger serviceLogger) throws Exception {
        serviceLogger.logInfo(Messages.msg_validate_local_sdf_metadata);

        String strFrameworkVersion = SuiteAppUtil.getEngineVersion(getProjectFolder());
        // A missing engine version falls back to 1; otherwise the string is parsed, so "2.0"
        // becomes 2.0f, and a non-numeric value throws NumberFormatException out of execute.
        float frameworkVersion = strFrameworkVersion == null ? 1f : Float.parseFloat(strFrameworkVersion);
        // The result of showValidationErrors is negated, so validateLocal reports success only
        // when that call returns false.
        return !CommandLineUtil.showValidationErrors(
                    suiteAppService.validateLocal(getProjectFolder(), getTemporaryWorkspaceFolder(),
                                frameworkVersion, true, getAccountSpecificValues()),
                    serviceLogger);
    }

    public void setLogFileLocation(String logFileLocation) {
        this.logFileLocation = logFileLocation;
    }

    public void setServer(Boolean server) {
        this.server = server;
    }

}

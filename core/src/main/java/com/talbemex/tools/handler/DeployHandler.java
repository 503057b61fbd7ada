/*
 * Deploys a project folder to an account through a fixed sequence of steps. The steps are: set the
 * log file, check the inputs, index the project, optionally validate locally, optionally preview
 * and ask the user whether to continue, then deploy. If the deploy returns a DEPLOY_TOKEN status,
 * the user is asked to confirm unless skip_warning is set. After confirmation, the same context
 * builder is reused with the token for a second deploy call. The log file path is cleared during
 * preview and restored before writing errors or deploying, so preview output stays out of the
 * deployment log.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.BaseDeployValidatePreviewDelegateContext;
import com.talbemex.suiteapp.context.DeployDelegateContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import java.util.List;

@CliCommand(name = "deploy",
        description = "Deploys the folder containing the project. The project folder is zipped before deployment, only including the files and folders referenced in the deploy.xml file.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788673412.html",
        loggerName = CommandLoggerName.DEPLOY)
public class DeployHandler extends AbstractDeployValidatePreviewHandler {

    /**
     * This value may be null. It is passed to the logger, restored on it after preview, and handed
     * to the deploy context.
     */
    @CliOption(opt = "l", option = "log",
            usage = "d:/path/test.log",
            description = "Sets the deployment log file location, as either a directory or a file name. If it is a directory, a default log file is generated in the specified location. If a log file already exists in the specified location, deployment log details are appended to that existing file.",
            mandatory = false,
            availableInIntegrationMode = false)
    private String logFileLocation;

    /**
     * When true, errors from local validation stop the command before any preview or deploy call.
     */
    @CliOption(opt = "v", option = "validate",
            description = "Validate the project before deploying. If an error ocurrs during the deployment, the process is stopped.",
            mandatory = false,
            type = CliOption.Type.FLAG,
            integrationType = CliOption.Type.FLAG)
    private Boolean validate;

    /**
     * When true, the preview call and the continue prompt are skipped and deploy follows directly.
     */
    @CliOption(opt = "np", option = "no_preview",
            description = "Skip the preview step.",
            mandatory = false,
            type = CliOption.Type.FLAG,
            availableInIntegrationMode = false)
    private Boolean noPreview;

    /**
     * When true, the second deploy that carries the token runs without the production confirmation
     * prompt.
     */
    @CliOption(opt = "sw", option = "skip_warning",
            description = "Indicates that the warning before deployment to production account will be skipped.",
            type = CliOption.Type.FLAG,
            availableInIntegrationMode = false)
    private Boolean skipProductionDeploymentWarning;

    public DeployHandler(AbstractSuiteCloudServiceLogger logger) {
      super(logger);
    }

    @Override
    public OperationResult execute() throws Exception {
        // the log file is set before any validation error is logged
        logger.setLogFilePath(logFileLocation);

        AbstractSuiteCloudServiceLogger serviceLogger = getLogger();

        // If there are any input messages, the command returns an ERROR result carrying all of
        // them, and nothing is indexed or sent.
        List<String> validateInputResultMessages = validateInputResult();
        if (!validateInputResultMessages.isEmpty()) {
            serviceLogger.logError("");
            serviceLogger.logError(Messages.msg_deployment_will_not_proceed);

            return new OperationResult<>(OperationResult.Status.ERROR)
                    .withResultMessage(Messages.msg_deployment_will_not_proceed)
                    .withErrorMessages(validateInputResultMessages);
        }

        // Indexing runs before the deploy service is built, because that factory call receives
        // getSdfIndex().
        indexProject();

        if (validate) {
            // This service is built without the index and execution context and is used only for
            // validateLocal.
            SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(
                    getAccount(), getSecurityTokenManager(), serviceLogger);

            OperationResult validateResult = validateLocal(suiteCloudService, serviceLogger);
            if (!validateResult.isSuccessful()) {
                // The failed validation result is returned as it is, with only its message
                // replaced.
                validateResult.setResultMessage(Messages.msg_deployment_will_not_proceed);
                return validateResult;
            }

            serviceLogger.logInfo(Messages.msg_no_errors_found);
        }

        SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(),
                getSecurityTokenManager(), serviceLogger, getSdfIndex(), getExecutionEnvironmentContext());

        if (!noPreview) {
            // Clearing the file path keeps preview output out of the deployment log. The path is
            // set back before the error write below and before the deploy.
            serviceLogger.setLogFilePath(null);
            serviceLogger.logInfo(Messages.bind(Messages.msg_preview_file, getProjectFolder().getAbsolutePath()));

            BaseDeployValidatePreviewDelegateContext context = new BaseDeployValidatePreviewDelegateContext.Builder()
                    .withAuthId(getAuthId())
                    .withProjectFolder(getProjectFolder())
                    .withApplyInstallationPreferences(isApplyContentProtectionEnabled())
                    .build();

            suiteCloudService.preview(context);

            // On preview errors, write() is called with the file path restored and the command
            // stops without deploying.
            if (serviceLogger.hasErrors()) {
                serviceLogger.setLogFilePath(logFileLocation);
                serviceLogger.write();
                return new DummyOperationResult();
            }

            // Any answer outside the accepted yes answers aborts the deploy.
            if (!CommandLineUtil.prompt(Messages.msg_continue_with_deploy, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
                serviceLogger.logInfo(Messages.msg_abort_deploy);
                return new DummyOperationResult();
            }
        }

        serviceLogger.setLogFilePath(logFileLocation);
        serviceLogger.logInfo(Messages.bind(Messages.msg_deploy_file, getProjectFolder().getAbsolutePath()));
        // The builder is kept in a variable so that a second context carrying the deploy token can
        // be built with the same settings.
        DeployDelegateContext.Builder deployContextBuilder = new DeployDelegateContext.Builder()
                .withAuthId(getAuthId())
                .withProjectFolder(getProjectFolder())
                .withApplyInstallationPreferences(isApplyContentProtectionEnabled())
                .withAccountSpecificValues(getAccountSpecificValues())
                .withLogFileLocation(logFileLocation);
        DeployDelegateContext context = deployContextBuilder.build();
        OperationResult<List<String>> resultDeploy = suiteCloudService.deploy(context);

        // A DEPLOY_TOKEN status carries the token as the first element of its data. The second
        // deploy runs only if the skip flag is set or the user answers yes; otherwise the token
        // result itself is returned.
        if (resultDeploy != null && resultDeploy.getStatus().equals(OperationResult.Status.DEPLOY_TOKEN)) {
            String deployToken = resultDeploy.getData().get(0);
            if (skipProductionDeploymentWarning || CommandLineUtil.prompt(Messages.msg_confirm_deploy_production_clt, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
                DeployDelegateContext newContextWithDeployToken = deployContextBuilder.withDeployToken(deployToken).build();
                resultDeploy = suiteCloudService.deploy(newContextWithDeployToken);
            }
        }

        // The first deploy result is returned when no token came back or the user declined;
        // otherwise the token-bearing call's result is returned.
        return resultDeploy;
    }

    public String getLogFileLocation() {
        return logFileLocation;
    }

    public void setLogFileLocation(String logFileLocation) {
        this.logFileLocation = logFileLocation;
    }

    public void setValidate(Boolean validate) {
        this.validate = validate;
    }

    public Boolean getNoPreview() {
        return noPreview;
    }

    public void setNoPreview(Boolean noPreview) {
        this.noPreview = noPreview;
    }

    public void setSkipProductionDeploymentWarning(Boolean skipProductionDeploymentWarning) {
        this.skipProductionDeploymentWarning = skipProductionDeploymentWarning;
    }

}

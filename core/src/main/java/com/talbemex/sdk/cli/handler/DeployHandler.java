/*
 * Runs the deploy command. It checks the input options, optionally validates the project locally,
 * optionally shows a preview the user must confirm, then deploys through the suite cloud service.
 * Each early exit returns an error or empty OperationResult without deploying. The logger's file
 * path is shared state across these steps: it is set from logFileLocation at the start, cleared
 * during preview and set back before deploying. When the service answers the first deploy with a
 * deploy token, a confirmation prompt or the skip flag decides whether a second deploy carrying
 * that token is sent.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.project.LocalValidationResultProcessingService;
import com.talbemex.ide.core.sdf.services.project.ValidateAndDeployOptionsValidator;
import com.talbemex.ide.core.sdf.services.project.ValidateResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.DeployDelegateContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@CliCommand(
        name = "deploy",
        integrationModeName = "project:deploy",
        description = "Deploys the folder containing the project. "
                + "The project folder is zipped before deployment, only including the files and folders referenced "
                + "in the deploy.xml file.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788673412.html",
        loggerName = CommandLoggerName.DEPLOY
)
public class DeployHandler extends AbstractDeployValidatePreviewHandler {

    /**
     * Used as the logger's file path and put into each deploy context; stays null when the option
     * is not given.
     */
    @CliOption(
            opt = "l",
            option = "log",
            usage = "d:/path/test.log",
            description = "Sets the deployment log file location, as either a directory or a file name. " +
                    "If it is a directory, a default log file is generated in the specified location. " +
                    "If a log file already exists in the specified location, deployment log details are appended to that existing file."
    )
    private String logFileLocation;

    /**
     * Null counts as false, since execute tests it with Boolean.TRUE.equals.
     */
    @CliOption(
            opt = "v",
            option = "validate",
            description = "Validates the project before deploying. "
                    + "If an error ocurrs during the deployment, the process is stopped.",
            integrationType = CliOption.Type.FLAG,
            type = CliOption.Type.FLAG
    )
    private Boolean validate;

    /**
     * Preview runs only when this is exactly Boolean.FALSE; true or null both skip it.
     */
    @CliOption(
            opt = "np",
            option = "no_preview",
            description = "Skips the preview step.",
            type = CliOption.Type.FLAG,
            availableInIntegrationMode = false
    )
    private Boolean noPreview;

    /**
     * When true, a deploy-token answer goes straight to the second deploy with no prompt; null or
     * false prompts.
     */
    @CliOption(
            opt = "sw",
            option = "skip_warning",
            description = "Indicates that the warning before deployment to production account will be skipped.",
            type = CliOption.Type.FLAG,
            availableInIntegrationMode = false
    )
    private Boolean skipProductionDeploymentWarning;

    public DeployHandler(
            final SuiteCloudService suiteCloudService,
            final SuiteCloudServiceLogger suiteCloudServiceLogger,
            final LocalValidationResultProcessingService localValidationResultProcessingService,
            final ValidateAndDeployOptionsValidator validateAndDeployOptionsValidator,
            final CommandLineService commandLineService,
            final ManifestService manifestService) {
        super(
                suiteCloudService,
                suiteCloudServiceLogger,
                localValidationResultProcessingService,
                validateAndDeployOptionsValidator,
                commandLineService,
                manifestService);
    }

    @Override
    public OperationResult<List<String>> execute() throws Exception {
        // Set first so logging in the checks below uses the requested location.
        getSuiteCloudServiceLogger().setLogFilePath(logFileLocation);

        List<String> validateInputResultMessages = getValidateAndDeployOptionsValidator().validateInputResult(
                getProjectFolder(),
                getAccountSpecificValues(),
                isApplyInstallationPreferences());
        // Any validator message stops the run; the returned list starts with the will-not-proceed
        // message, then each validator message, so two validator messages give a list of three.
        if (!validateInputResultMessages.isEmpty()) {
            getSuiteCloudServiceLogger().logError("");
            getSuiteCloudServiceLogger().logError(Messages.msg_deployment_will_not_proceed);
            final List<String> errorMessages = new ArrayList<String>(
                    Collections.singletonList(Messages.msg_deployment_will_not_proceed));
            errorMessages.addAll(validateInputResultMessages);
            return OperationResult.error(errorMessages);
        }

        if (Boolean.TRUE.equals(validate)) {
            // A failed local validation returns its errors behind the will-not-proceed message, so
            // deploy is never reached.
            final OperationResult<ValidateResult> validateResult = validateLocal();

            if (!validateResult.isSuccessful()) {
                final List<String> errorMessages = new ArrayList<String>(
                        Collections.singletonList(Messages.msg_deployment_will_not_proceed));
                errorMessages.addAll(validateResult.getErrorMessages());
                return OperationResult.error(errorMessages);
            }

            getSuiteCloudServiceLogger().logInfo(Messages.msg_no_errors_found);
        }

        if (Boolean.FALSE.equals(noPreview)) {
            // The preview runs with no log file path set; the path is restored before the error
            // write and before the deploy.
            getSuiteCloudServiceLogger().setLogFilePath(null);

            getSuiteCloudServiceLogger()
                    .logInfo(Messages.bind(Messages.msg_preview_file, getProjectFolder().getAbsolutePath()));

            // The preview context carries only auth id, project folder and the
            // installation-preferences flag; account-specific values and log location go only into
            // the deploy context.
            final DeployDelegateContext context = new DeployDelegateContext
                    .Builder()
                    .withAuthId(getAuthId())
                    .withProjectFolder(getProjectFolder())
                    .withApplyInstallationPreferences(isApplyInstallationPreferencesEnabled())
                    .build();

            getSuiteCloudService().preview(context);

            // Preview errors end the run with an empty result, not an error result; write() comes
            // after the path is restored so collected messages go to the deploy log location.
            if (getSuiteCloudServiceLogger().hasErrors()) {
                getSuiteCloudServiceLogger().setLogFilePath(logFileLocation);
                getSuiteCloudServiceLogger().write();
                return OperationResult.empty();
            }

            // Only one of the accepted lowercase yes answers continues; anything else logs the
            // abort message and returns an empty result.
            if (!getCommandLineService().prompt(Messages.msg_continue_with_deploy,
                    CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
                getSuiteCloudServiceLogger().logInfo(Messages.msg_abort_deploy);
                return OperationResult.empty();
            }

            getSuiteCloudServiceLogger().setLogFilePath(logFileLocation);
        }
        getSuiteCloudServiceLogger()
                .logInfo(Messages.bind(Messages.msg_deploy_file, getProjectFolder().getAbsolutePath()));

        // The builder is kept, not just the built context, so a token retry reuses every setting
        // given here and only adds the token.
        DeployDelegateContext.Builder deployContextBuilder = new DeployDelegateContext
                .Builder()
                .withAuthId(getAuthId())
                .withProjectFolder(getProjectFolder())
                .withApplyInstallationPreferences(isApplyInstallationPreferencesEnabled())
                .withAccountSpecificValues(getAccountSpecificValues())
                .withLogFileLocation(logFileLocation);

        DeployDelegateContext context = deployContextBuilder.build();

        OperationResult<List<String>> resultDeploy = getSuiteCloudService().deploy(context);

        // A DEPLOY_TOKEN status means a second call is needed; the token is the first element of
        // the result's data. A null result skips this and is returned as null.
        if (resultDeploy != null && resultDeploy.getStatus().equals(OperationResult.Status.DEPLOY_TOKEN)) {
            String deployToken = resultDeploy.getData().get(0);

            if (Boolean.TRUE.equals(skipProductionDeploymentWarning) ||
                    getCommandLineService().prompt(
                    Messages.msg_confirm_deploy_production_clt,
                    CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {

                final DeployDelegateContext newContextWithDeployToken = deployContextBuilder
                        .withAuthId(getAuthId())
                        .withLogFileLocation(logFileLocation)
                        .withDeployToken(deployToken).build();

                resultDeploy = getSuiteCloudService().deploy(newContextWithDeployToken);
            }
        }

        // Returns the first deploy result, or the second one after a confirmed token retry; a
        // declined confirmation returns the token result itself.
        return resultDeploy;
    }

    public String getLogFileLocation() {
        return logFileLocation;
    }

    /**
     * The setters fill options without command-line parsing; execute reads the fields at each
     * step, so set them before it runs.
     */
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

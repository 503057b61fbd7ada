/*
 * Packages a project folder into a ZIP in a destination folder. execute wraps both directory paths
 * as Files in a PackageSdfProjectContext, delegates packaging to the service and logs the outcome
 * before returning it unchanged.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.PackageSdfProjectContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;

/**
 * Handler for executing the "package" command. It generates a ZIP file for a project, respecting
 * the structure defined in its 'deploy.xml' file.
 */
@CliCommand(
        name = "package",
        integrationModeName = "project:package",
        description = "Generates a ZIP file from your project, respecting the structure specified in the deploy.xml file.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_159058236645.html",
        loggerName = CommandLoggerName.PACKAGE,
        isAccountRequired = false
)
public class PackageHandler extends AbstractCommandLineHandler<OperationResult<String>> {

    /**
     * Both directory options are mandatory and are not offered in integration mode; execute builds
     * Files from them without checking them first.
     */
    @CliOption(
            opt = "d",
            option = "destination",
            usage = "c:/project/",
            description = "Specifies a path to store the ZIP file containing your project.",
            mandatory = true,
            availableInIntegrationMode = false
    )
    private String destinationDirectory;
    @CliOption(
            opt = "p",
            option = "project",
            usage = "c:/project/",
            description = "Specifies the path of your project folder.",
            mandatory = true,
            availableInIntegrationMode = false
    )
    private String projectDirectory;

    /**
     * Constructor of {@link PackageHandler}.
     *
     * @param suiteCloudService {@link SuiteCloudService}.
     * @param suiteCloudServiceLogger {@link SuiteCloudServiceLogger}.
     */
    public PackageHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }

    @Override
    public OperationResult<String> execute() throws Exception {
        // The paths are wrapped as given, so relative paths resolve against the process working
        // directory, as java.io.File does.
        final File projectFolder = new File(projectDirectory);

        final PackageSdfProjectContext packagedSdfProjectContext = new PackageSdfProjectContext.Builder()
                .withProjectFolder(projectFolder)
                .withDestinationFolder(new File(destinationDirectory))
                .build();

        // The service result is returned to the caller as is; this method only adds logging.
        final OperationResult<String> operationResult = getSuiteCloudService().packageSdfProject(packagedSdfProjectContext);

        logPackageOperationResult(operationResult);

        return operationResult;
    }

    /**
     * Logs the result of the package operation.
     *
     * @param operationResult {@link OperationResult} containing the result message
     * in case of success or a list of errors in case of failure.
     */
    private void logPackageOperationResult(OperationResult<String> operationResult) {
        // The validation warning is logged first on every run, whether packaging succeeded or
        // failed.
        getSuiteCloudServiceLogger().logWarning(Messages.msg_package_warning_validation);
        // On success only the single result message is printed; on failure each error message is
        // logged as a separate error line.
        if (operationResult.isSuccessful()) {
            getSuiteCloudServiceLogger().logInfo(operationResult.getResultMessage());
        } else {
            operationResult.getErrorMessages().forEach(getSuiteCloudServiceLogger()::logError);
        }
    }

    /**
     * The setters assign the two path fields that execute reads.
     */
    public void setDestinationDirectory(String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
    }

    public void setProjectDirectory(String projectDirectory) {
        this.projectDirectory = projectDirectory;
    }
}

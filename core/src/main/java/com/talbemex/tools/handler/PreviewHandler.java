/*
 * Previews the deployment steps for the project folder. It indexes the project, validates the
 * inputs, and builds an account-bound service with the index. It then passes a context with the
 * auth ID, folder, content-protection setting and account-specific values to the service's preview
 * call. execute returns a placeholder result after the preview, or an error result carrying the
 * validation messages.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.BaseDeployValidatePreviewDelegateContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

@CliCommand(name = "preview", description = "Previews the deployment steps of a folder or zip file containing the project. The project folder is zipped before previewing.",
    helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674313.html", loggerName = CommandLoggerName.PREVIEW,
    availableInIntegrationMode = false)
public class PreviewHandler extends AbstractDeployValidatePreviewHandler {
  @CliOption(opt = "l", option = "log", usage = "d:/path/test.log",
      description = "Specify the preview log file location, "
          + "as either a directory path or a file name. If it is a directory, "
          + "a default log file is generated in the specified location. "
          + "If a log file already exists in the specified location, preview log details are appended to that existing file.",
      mandatory = false, type = CliOption.Type.SINGLE, availableInIntegrationMode = false)
  private String logFileLocation;

  public PreviewHandler(AbstractSuiteCloudServiceLogger logger) {
    super(logger);
  }

  @Override
  public OperationResult execute() throws Exception {
    // The log path is set on the inherited logger field before the local variable below is taken,
    // so it is in place before anything in this run is logged.
    logger.setLogFilePath(logFileLocation);
    SuiteCloudServiceLogger logger = getLogger();

    // Indexing comes first because both the validation and the factory call below run after it,
    // and the factory call receives getSdfIndex().
    indexProject();

    List<String> validateInputResultMessages = validateInputResult();
    if (!validateInputResultMessages.isEmpty()) {
      // An empty error line separates the earlier output from the not-proceed line. The returned
      // result carries the individual validation messages.
      logger.logError("");
      logger.logError(Messages.msg_deployment_will_not_proceed);

      return new OperationResult<>(OperationResult.Status.ERROR)
          .withResultMessage(Messages.msg_validate_will_not_proceed)
          .withErrorMessages(validateInputResultMessages);
    }

    SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(), getSecurityTokenManager(), logger,
        getSdfIndex(), getExecutionEnvironmentContext());

    logger.logInfo(Messages.bind(Messages.msg_preview_file, getProjectFolder().getAbsolutePath()));

    BaseDeployValidatePreviewDelegateContext context = new BaseDeployValidatePreviewDelegateContext.Builder()
        .withAuthId(getAuthId())
        .withProjectFolder(getProjectFolder())
        .withApplyInstallationPreferences(isApplyContentProtectionEnabled())
        .withAccountSpecificValues(getAccountSpecificValues())
        .build();

    // The preview call's return value is not used, and the placeholder result below stands for
    // success.
    suiteCloudService.preview(context);

    return new DummyOperationResult();
  }

  public String getLogFileLocation() {
    return this.logFileLocation;
  }

  public void setLogFileLocation(String logFileLocation) {
    this.logFileLocation = logFileLocation;
  }
}

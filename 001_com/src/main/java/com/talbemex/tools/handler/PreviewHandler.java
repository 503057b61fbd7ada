/*
 * Implements the preview command: after the superclass execute() and validate() pass, it builds
 * the service with the preview logger and logs the project folder being previewed. It then asks
 * the service to preview the deployment of that folder, using the content protection setting and
 * the account-specific values from the shared deploy, validate and preview base class.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.CliOption.Type;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.PreviewSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

@CliCommand(name = "preview", description = "Previews the deployment steps of a folder or zip file containing the project. Project folder is compressed to a zip file before previewing.")
public class PreviewHandler extends AbstractDeployValidatePreviewHandler {

  @CliOption(opt = "l", option = "log", usage = "d:/path/test.log", description = "Sets the preview log file location, as either a directory or a file name. If it is a directory, "
      + "a default log file is generated in the specified location. If a log file already exists in the specified location, "
      + "preview log details are appended to that existing file.", mandatory = false, type = Type.SINGLE)
  private String logFileLocation;

  @Override
  protected void initializeServiceLogger() {
    // The preview logger is built from logFileLocation when this runs, so the log option must be
    // set before the logger is initialized.
    setLogger(new PreviewSuiteAppServiceLogger(this.logFileLocation));
  }

  @Override
  public void execute() throws Exception {
    super.execute();
    SuiteAppServiceLogger serviceLogger = getLogger();

    if (!validate()) {
      return;
    }

    // Unlike the list commands, the service receives the handler's own logger, so its preview
    // output uses the configured log location.
    SuiteAppService suiteApp = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(), serviceLogger);
    serviceLogger.logInfo(Messages.bind(Messages.msg_preview_file, getProjectFolder().getAbsolutePath()));
    suiteApp.preview(getProjectFolder(), isApplyContentProtectionEnabeld(), getAccountSpecificValues());
  }

  @Override
  public boolean needAccount() {
    return true;
  }

  public String getLogFileLocation() {
    return logFileLocation;
  }

  public void setLogFileLocation(String logFileLocation) {
    this.logFileLocation = logFileLocation;
  }

}

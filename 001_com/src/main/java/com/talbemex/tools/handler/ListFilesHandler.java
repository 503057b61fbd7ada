/*
 * Implements the listfiles command: it lists file paths under the given file cabinet folder
 * through the account's service and logs each one, or logs a no-files message when none come back.
 * A SuiteAppServiceException is logged as an error instead of ending the command, so the done
 * message is logged in every case where no other exception is thrown.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.CliOption.Type;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.List;

@CliCommand(name = "listfiles", description = "List files from a NetSuite account.")
public class ListFilesHandler extends AbstractMandatoryAccountCommandLineHandler {

  /**
   * Marked as the default option and mandatory; its value is passed unchanged to listFiles.
   */
  @CliOption(opt = "folder", description = "Specify the file cabinet folder path. This is recursive, all files under subfolders will also be retrieved.", usage = "\"/SuiteScripts\"", mandatory = true, type = Type.SINGLE, defaultOption = true)
  private String path;

  @Override
  protected void initializeServiceLogger() {
    setLogger(new DefaultSuiteAppServiceLogger());
  }

  @Override
  public void execute() throws Exception {
    super.execute();

    SuiteAppServiceLogger serviceLogger = getLogger();

    // The service gets its own new DefaultSuiteAppServiceLogger, so output from inside listFiles
    // does not go through the handler's logger.
    SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(),
        new DefaultSuiteAppServiceLogger());

    try {
      List<String> filePaths = suiteAppService.listFiles(this.path);
      if (filePaths.size() > 0) {
        for (String filePath : filePaths) {
          serviceLogger.logInfo(filePath);
        }
      } else {
        serviceLogger.logInfo(Messages.msg_no_files_found);
      }
    } catch (SuiteAppServiceException sase) {
      serviceLogger.logError(sase.getMessage());
    }

    // Reached after a successful listing and after a caught SuiteAppServiceException alike.
    serviceLogger.logInfo(Messages.msg_done);
  }

  @Override
  public boolean needAccount() {
    return true;
  }

  @Override
  public boolean isProjectFolderNotNeeded() {
    return true;
  }

  public void setPath(String path) {
    this.path = path;
  }

}

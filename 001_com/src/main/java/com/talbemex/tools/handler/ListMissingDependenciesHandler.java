/*
 * Implements the listmissingdependencies command, which works only on local project data and needs
 * no account. It unpacks the default SDF metadata and indexes the project folder. It passes both,
 * together with the project folder, to the service, then logs each unresolved dependency or a
 * message saying there are none. write() is called last on the logger, which is built with the log
 * file location option.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SuiteAppIndexUtil;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.List;

@CliCommand(name = "listmissingdependencies", description = "List the missing dependencies for a project.")
public class ListMissingDependenciesHandler extends AbstractProjectCommandLineHandler {

  @CliOption(opt = "l", option = "log", usage = "d:/path/test.log", description = "Sets the log file location, as either a directory or a file name. If it is a directory, a default log file is generated in the specified location. If a log file already exists in the specified location, log details are appended to that existing file.", mandatory = false)
  private String logFileLocation;

  @Override
  protected void initializeServiceLogger() {
    // logFileLocation is read at the moment this runs, so the option must already be set; if it is
    // unset, the logger receives null.
    setLogger(new DefaultSuiteAppServiceLogger("LIST_DEPENDENCIES", this.logFileLocation));
  }

  @Override
  public void execute() throws Exception {
    super.execute();

    SuiteAppServiceLogger serviceLogger = getLogger();

    // The service is created from the logger alone; no account or security token manager is
    // passed, in line with needAccount() returning false.
    SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(serviceLogger);

    List<String> dependencies = suiteAppService.listDependencies(unzipDefaultSdfMetadata(), getProjectFolder(), SuiteAppIndexUtil.indexProject(getProjectFolder()));

    if (dependencies.size() != 0) {
      serviceLogger.logInfo(Messages.msg_unresolved_dependencies);

      for (String dependency : dependencies) {
        serviceLogger.logInfo(dependency);
      }

    } else {
      serviceLogger.logInfo(Messages.msg_no_unresolved_dependencies);
    }

    // Called after every dependency line has been logged, so it comes after all the output for
    // this run.
    serviceLogger.write();
  }

  @Override
  public boolean needAccount() {
    return false;
  }

  public void setLogFileLocation(String logFileLocation) {
    this.logFileLocation = logFileLocation;
  }

}

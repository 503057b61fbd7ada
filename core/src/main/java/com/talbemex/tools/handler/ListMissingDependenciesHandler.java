/*
 * Runs the missing-dependency check on a local project without needing an account. It indexes the
 * project folder, packs the folder and its index into a dependencies context, and asks the service
 * from the factory for the dependencies that cannot be resolved. The returned result gets a
 * summary message and each dependency is logged. The logger is then written out before the same
 * result goes back to the caller.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.DependenciesContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Set;

@CliCommand(name = "listmissingdependencies", description = "Lists the missing dependencies of the project.",
    helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674281.html", loggerName = CommandLoggerName.LIST_MISSING_DEPENDENCIES,
    isAccountRequired = false, availableInIntegrationMode = false)
public class ListMissingDependenciesHandler extends AbstractProjectCommandLineHandler {

  @CliOption(opt = "l", option = "log", usage = "d:/path/test.log",
        description = "Sets the log file location, as either a directory or a file name."
            + " If it is a directory, a default log file is generated in the specified location."
            + " If a log file already exists in the specified location, log details are appended to that existing file.",
        mandatory = false, availableInIntegrationMode = false)
  private String logFileLocation;

  public ListMissingDependenciesHandler(AbstractSuiteCloudServiceLogger logger) {
    super(logger);
  }

  @Override
  public OperationResult<Set<Dependency>> execute() throws Exception {
    SuiteCloudServiceLogger logger = getLogger();
    SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(logger);
    // The index is built from the same folder that is put into the context below, so both describe
    // one project tree.
    SdfIndex sdfIndex = new SuiteCloudIndexService().indexProject(getProjectFolder());

    DependenciesContext context = new DependenciesContext.Builder()
        .withProjectFolder(getProjectFolder())
        .withSdfIndex(sdfIndex)
        .build();

    OperationResult<Set<Dependency>> missingDependenciesResult = suiteCloudService.listMissingDependencies(context);
    if (missingDependenciesResult.isSuccessful()) {
      Set<Dependency> dependencies = missingDependenciesResult.getData();
      // An empty set puts the no-unresolved message on both the log and the result. Any other size
      // puts the unresolved message there, then logs one info line per string that each dependency
      // yields, so one dependency may span several lines.
      if (dependencies.size() == 0) {
        logger.logInfo(Messages.msg_no_unresolved_dependencies);
        missingDependenciesResult.setResultMessage(Messages.msg_no_unresolved_dependencies);
      } else {
        logger.logInfo(Messages.msg_unresolved_dependencies);
        missingDependenciesResult.setResultMessage(Messages.msg_unresolved_dependencies);

        dependencies.forEach(
            dependency -> dependency.getDependencyString().forEach(logger::logInfo)
        );
      }
    } else if (missingDependenciesResult.getResultMessage() != null) {
      logger.logError(missingDependenciesResult.getResultMessage());
    }

    // Reached on every path, success or failure, after all lines for this run have been logged.
    logger.write();
    return missingDependenciesResult;
  }

  public void setLogFileLocation(String logFileLocation) {
    this.logFileLocation = logFileLocation;
  }

}

/*
 * Lists the dependencies the project references but does not contain. It indexes the local
 * project, builds a context from the project folder, the index and an optional log location, and
 * asks the cloud service for the missing dependencies. It logs either the result message and each
 * dependency's lines, or the error messages. Then it sets the logger's action and file path and
 * writes the log, whatever the outcome. No account is required.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.DependenciesContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Set;

@CliCommand(
        name = "listmissingdependencies",
        description = "Lists the missing dependencies of the project.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674281.html",
        loggerName = CommandLoggerName.LIST_MISSING_DEPENDENCIES,
        isAccountRequired = false,
        availableInIntegrationMode = false
)
public class ListMissingDependenciesHandler extends AbstractProjectCommandLineHandler {

    /**
     * May be a directory or a file path; it is passed both to the service context and to the
     * logger's file path before the write.
     */
    @CliOption(opt = "l",
            option = "log",
            usage = "d:/path/test.log",
            description = "Sets the log file location, as either a directory or a file name. If it is a directory, a default log file is generated in the specified location. If a log file already exists in the specified location, log details are appended to that existing file.",
            availableInIntegrationMode = false
    )
    private String logFileLocation;

    private final SuiteCloudIndexService suiteCloudIndexService;

    public ListMissingDependenciesHandler(SuiteCloudService suiteCloudService,
                                          SuiteCloudServiceLogger suiteCloudServiceLogger,
                                          SuiteCloudIndexService suiteCloudIndexService) {
        super(suiteCloudService, suiteCloudServiceLogger);
        this.suiteCloudIndexService = suiteCloudIndexService;
    }

    @Override
    public OperationResult<Set<Dependency>> execute() throws Exception {
        // The project is indexed first because the dependency context needs that index alongside
        // the project folder.
        SdfIndex sdfIndex = suiteCloudIndexService.indexProject(getProjectFolder());
        DependenciesContext context = new DependenciesContext.Builder()
                .withProjectFolder(getProjectFolder())
                .withSdfIndex(sdfIndex)
                .withLogFileLocation(logFileLocation)
                .build();
        OperationResult<Set<Dependency>> missingDependenciesResult = getSuiteCloudService().listMissingDependencies(context);
        // On success the summary message is logged first, then each string a dependency provides,
        // in set iteration order.
        if (missingDependenciesResult.isSuccessful()) {
            getSuiteCloudServiceLogger().logInfo(missingDependenciesResult.getResultMessage());
            Set<Dependency> dependencies = missingDependenciesResult.getData();
            if (!dependencies.isEmpty()) {
                dependencies.forEach(e -> e.getDependencyString().forEach(getSuiteCloudServiceLogger()::logInfo));
            }
        } else if (missingDependenciesResult.getErrorMessages() != null) {
            getSuiteCloudServiceLogger().logErrors(missingDependenciesResult.getErrorMessages());
        }
        // The action and file path are set before write so the log is written for this command and
        // to the chosen location; this runs on both the success and the failure paths.
        getSuiteCloudServiceLogger().setAction(CommandLoggerName.LIST_MISSING_DEPENDENCIES);
        getSuiteCloudServiceLogger().setLogFilePath(logFileLocation);
        getSuiteCloudServiceLogger().write();
        // The service result is returned unchanged, whether it succeeded or failed.
        return missingDependenciesResult;
    }

    public void setLogFileLocation(String logFileLocation) {
        this.logFileLocation = logFileLocation;
    }
}

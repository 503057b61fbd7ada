/*
 * Runs one command-line invocation of the SDK: main takes the instance from the CLI dependency
 * container, installs an output logger, executes the command and then clears pending file
 * deletions. Execute trims the arguments and prints main or command help when the parser asks for
 * it. Otherwise it merges a default project option from the SuiteCloud settings into the parsed
 * arguments, publishes them through CommandArgumentsProvider, and resolves the handler by command
 * name. Before running the handler it checks the project folder and the account credentials when
 * the command metadata requires them. In integration mode results and errors are written as JSON
 * instead of being logged and rethrown.
 */
package com.talbemex.sdk.cli;

import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.SuiteCloudSettingsService;
import com.talbemex.ide.core.services.executioncontext.ExecutionContextService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.DummyOutputLogger;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.ILogger;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.StandardOutputLogger;
import com.talbemex.resolver.resolution.DependencyMatchers;
import com.talbemex.sdk.cli.di.CliContainer;
import com.talbemex.sdk.cli.handler.ICommandLineHandler;
import com.talbemex.sdk.cli.help.HelpGenerator;
import com.talbemex.sdk.cli.metadata.CommandHandlerMetadata;
import com.talbemex.sdk.cli.services.ArgumentParsingUtils;
import com.talbemex.sdk.cli.services.CommandArgumentsProvider;
import com.talbemex.sdk.cli.services.ProjectFolderService;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.json.JsonOutputLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Entry point of SuiteCloud SDK.
 * It accepts command arguments where the first argument has to be a command (for example project:inspect).
 * The available commands are looked up among the command handlers of the ICommandLineHandler package.
 * The command given as first argument will be resolved by Dependency injection
 */
public class SDF {
    public static final String VERSION = BuildProperties.getInstance().getBuildVersion();

    /**
     * Package name passed to the parser so that command metadata is looked up among the handlers
     * of this package.
     */
    public static final String HANDLER_PACKAGE = ICommandLineHandler.class.getPackage().getName();
    private final CliParser cliParser;
    private final AccountCredentialsService accountCredentialsService;
    private final HelpGenerator helpGenerator;
    private final JsonOutputLogger jsonOutputLogger;
    private final ExecutionContextService executionContextService;

    public SDF(CliParser cliParser, AccountCredentialsService accountCredentialsService, HelpGenerator helpGenerator,
               JsonOutputLogger jsonOutputLogger, ExecutionContextService executionContextService) {
        this.cliParser = cliParser;
        this.accountCredentialsService = accountCredentialsService;
        this.helpGenerator = helpGenerator;
        this.jsonOutputLogger = jsonOutputLogger;
        this.executionContextService = executionContextService;
    }

    /**
     * Only an exception that escapes execute makes the exit code 1, and execute rethrows only
     * outside integration mode, so integration-mode failures still exit normally.
     */
    public static void main(String... args) throws Throwable {
        SDF sdf = CliContainer.getCliScope().get(SDF.class);
        sdf.setup();
        int exitCode = 0;
        try {
            sdf.execute(args);
        } catch (Throwable t) {
            exitCode = 1;
        } finally {
            // Runs whether or not execute failed, so registered file deletions are processed on
            // both paths.
            sdf.shutdown();
        }

        // System.exit is called only on failure; a successful run simply returns from main.
        if (exitCode != 0) {
            System.exit(exitCode);
        }
    }

    private void setup() {
        setupOutputLogger();
    }

    private void setupOutputLogger() {
        // Picks the logger from the same integration-mode flag that switches execute to JSON
        // output.
        final ILogger logger = Settings.isIntegrationMode()
                ? new DummyOutputLogger()
                : new StandardOutputLogger();
        Log.setLogger(logger);
    }

    private void shutdown() throws Exception {
        FileDeletionManager.getInstance().clear();
    }

    /**
     * For example, a "project" property of "src" yields {"p": ["src"]}; the value is wrapped in a
     * list, and a missing or empty property gives an empty map.
     */
    private Map<String, Object> getDefaultOptions(Properties workConfig) {
        Map<String, Object> defaultParameters = new HashMap<>();
        //Retrieving project param value from project properties.
        String projectFolder = workConfig.getProperty("project");
        if (!StringUtils.isEmpty(projectFolder)) {
            List<String> values = new ArrayList<>();
            values.add(projectFolder);
            defaultParameters.put("p", values);
        }
        return defaultParameters;
    }

    private void execute(String... args) throws Throwable {
        try {
            // Trimming comes before the help checks, so whitespace-only arguments are dropped and
            // never counted as the command.
            args = trimArgs(args);

            if (cliParser.shouldDisplayMainHelp(args)) {
                Log.info(helpGenerator.generateMainHelp());
                return;
            }

            // The first remaining argument is the command name, used both for the metadata lookup
            // and, later, to resolve the handler by name.
            String command = args[0];
            CommandHandlerMetadata commandHandlerMetadata = cliParser.getCommandHandlerMetadata(HANDLER_PACKAGE, command);

            if (cliParser.shouldDisplayCommandHelp(args)) {
                Log.info(helpGenerator.generateCommandHelp(commandHandlerMetadata.getCommandHandlerClass()));
                return;
            }

            //Retrieving global SuiteCloud settings.
            Properties workConfig = CliContainer
                    .getCliScope()
                    .get(SuiteCloudSettingsService.class).loadSuiteCloudSettings();
            // Settings defaults are handed to the parser along with the command metadata and the
            // raw arguments to build the final argument map.
            Map<String, Object> defaultOptionValues = getDefaultOptions(workConfig);

            Map<String, Object> argumentValues = cliParser.getArgumentsFromInputAndCommandMetadata(
                    commandHandlerMetadata, defaultOptionValues, args);

            //Set all arguments to CommandArgumentsProvider, in order to make them available for the components.
            CliContainer.getCliScope()
                    .get(CommandArgumentsProvider.class)
                    .setCommandArguments(argumentValues);

            // Resolved only after the arguments are stored in the provider, so components created
            // for the handler can read them.
            ICommandLineHandler handler = CliContainer.getCliScope().get(
                    ICommandLineHandler.class, DependencyMatchers.withName(command));

            cliParser.initializeCommandLineHandlerArguments(argumentValues, commandHandlerMetadata, handler);

            boolean projectFolderNeeded = commandHandlerMetadata.getCliCommandMetadata().isProjectFolderNeeded();
            if (projectFolderNeeded) {
                ProjectFolderService projectFolderService = CliContainer
                        .getCliScope()
                        .get(ProjectFolderService.class);
                // The assertion runs first so that the Optional returned below is checked before
                // get is called.
                projectFolderService.assertProjectFolderIsSpecified();
                handler.setProjectFolder(projectFolderService.getProjectFolder().get());
            }

            if (commandHandlerMetadata.getCliCommandMetadata().isAccountRequired()) {
                // Reads the authid argument back from the provider as a single value and unwraps
                // the Optional directly.
                String authId = ArgumentParsingUtils.getSingleArgumentValue(CliContainer
                        .getCliScope()
                        .get(CommandArgumentsProvider.class)
                        .get()
                        .get("authid")).get();

                // Both account checks run before the handler, so a disallowed or unknown account
                // stops the command before it executes; the returned credentials are not kept
                // here.
                executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
                accountCredentialsService.getAccountCredentials(authId);
            }

            OperationResult<?> operationResult = handler.execute();
            // Results with EMPTY status produce no JSON output.
            if (Settings.isIntegrationMode() && operationResult.getStatus() != OperationResult.Status.EMPTY) {
                jsonOutputLogger.logJson(operationResult);
            }
        } catch (Throwable e) {
            // Outside integration mode the message is logged, the stack trace goes to debug, and
            // the exception is rethrown so that main sets exit code 1.
            String error = ErrorUtil.getMessage(e);
            if (!Settings.isIntegrationMode()) {
                Log.error(error);
                Log.debug(ExceptionUtils.getStackTrace(e));
                throw e;
            }
            List<String> errors = Collections.singletonList(error);
            // A SuiteCloudServiceException keeps its error code in the JSON result; any other
            // throwable gets a result that carries only the message.
            OperationResult<?> operationResult =
                    e instanceof SuiteCloudServiceException ?
                            OperationResult.error(((SuiteCloudServiceException) e).getErrorCode(), errors) :
                            OperationResult.error(errors);
            jsonOutputLogger.logJson(operationResult);
        }
    }

    /**
     * For example, [" project:deploy ", "", "-p"] becomes ["project:deploy", "-p"].
     */
    private String[] trimArgs(String[] args) {
        return Arrays.stream(args)
                    .map(String::trim)
                    .filter(arg -> !arg.isEmpty())
                    .toArray(String[]::new);
    }
}

/*
 * Holds one process-wide dependency resolver for the command-line tool and fills it with factories
 * for framework services, the service logger and one named command handler per command. Callers
 * run registerDependencies first, which builds a fresh resolver, and only then
 * registerCommandArgumentsProvider and createCLIScope, because those two dereference
 * DEPENDENCY_RESOLVER and throw a NullPointerException while it is still null. Every handler
 * factory pulls the logger from the scope by its registered name. AuthenticationValidator,
 * ProjectFolderService and AccountService read CommandArgumentsProvider, which only
 * registerCommandArgumentsProvider supplies. The last scope created is kept in a static field for
 * getCliScope.
 */
package com.talbemex.tools.di;

import com.talbemex.ide.core.cli.services.AccountService;
import com.talbemex.ide.core.cli.services.AuthenticationValidator;
import com.talbemex.ide.core.cli.services.CommandArgumentsProvider;
import com.talbemex.ide.core.cli.services.ImportObjectsLoggingService;
import com.talbemex.ide.core.cli.services.ProjectFolderService;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrlRetriever;
import com.talbemex.ide.core.commandMetadata.CommandMetadataGenerator;
import com.talbemex.resolver.DefaultDependencyResolver;
import com.talbemex.resolver.DependencyResolver;
import com.talbemex.resolver.resolution.DependencyMatchers;
import com.talbemex.resolver.resolution.Scope;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.DefaultSuiteCloudServiceLogger;
import com.talbemex.tools.handler.AddDependenciesHandler;
import com.talbemex.tools.handler.AuthenticateHandler;
import com.talbemex.tools.handler.CreateProjectHandler;
import com.talbemex.tools.handler.DefaultProjectHandler;
import com.talbemex.tools.handler.DeployHandler;
import com.talbemex.tools.handler.GenerateCommandMetadataHandler;
import com.talbemex.tools.handler.HelpHandler;
import com.talbemex.tools.handler.ICommandLineHandler;
import com.talbemex.tools.handler.ImportBundleHandler;
import com.talbemex.tools.handler.ImportConfigurationsHandler;
import com.talbemex.tools.handler.ImportFilesHandler;
import com.talbemex.tools.handler.ImportObjectsHandler;
import com.talbemex.tools.handler.IssueTokenHandler;
import com.talbemex.tools.handler.ListBundlesHandler;
import com.talbemex.tools.handler.ListConfigurationsHandler;
import com.talbemex.tools.handler.ListFilesHandler;
import com.talbemex.tools.handler.ListFoldersHandler;
import com.talbemex.tools.handler.ListMissingDependenciesHandler;
import com.talbemex.tools.handler.ListObjectsHandler;
import com.talbemex.tools.handler.ManageAuthHandler;
import com.talbemex.tools.handler.PreviewHandler;
import com.talbemex.tools.handler.RevokeTokenHandler;
import com.talbemex.tools.handler.RunScriptHandler;
import com.talbemex.tools.handler.SaveTokenHandler;
import com.talbemex.tools.handler.UpdateCustomRecordWithInstancesHandler;
import com.talbemex.tools.handler.UpdateNewCustomObjectHandler;
import com.talbemex.tools.handler.UploadFileHandler;
import com.talbemex.tools.handler.UploadFolderHandler;
import com.talbemex.tools.handler.ValidateHandler;

/**
 * Dependencies container for the CLI tool.
 */
public class CliContainer {

    /**
     * Passed as the name of every scope createCLIScope makes, so successive scopes all carry the
     * same name.
     */
    private static final String SCOPE_NAME_DEFAULT = "default";
    /**
     * Public and reassignable; registerDependencies replaces it with a new resolver, so anything
     * registered on an earlier instance, such as a command arguments provider, is not carried
     * over.
     */
    public static DependencyResolver DEPENDENCY_RESOLVER;

    /**
     * Only createCLIScope writes this field; it stays null until that first call, and each later
     * call overwrites it.
     */
    private static Scope CLI_SCOPE;

    /**
     * Register the dependencies of the CLI tool.
     */
    public static void registerDependencies() {
        // Starting from a new resolver means a repeated call discards all earlier registrations,
        // so registerCommandArgumentsProvider has to be called again after it.
        DEPENDENCY_RESOLVER = new DefaultDependencyResolver();
        // Registered with neither a name nor singleInScope, unlike the framework services below.
        DEPENDENCY_RESOLVER
                .register((scope) -> new CommandMetadataGenerator())
                .as(CommandMetadataGenerator.class);
        // The helpers pass factory lambdas, and a lambda's scope.get calls run only when the
        // lambda itself is invoked, not when it is handed to register; that is why
        // AuthenticationValidator can be registered before the ProjectFolderService it reads.
        addCliFrameworkDependencies();
        addSuiteCloudServiceLoggerDependencies();
        addCommandLineHandlerLoggingDependencies();
        addCommandLineHandlerDependencies();
    }

    /**
     * Must follow registerDependencies, since that call swaps in a new resolver that lacks this
     * registration.
     */
    public static void registerCommandArgumentsProvider(CommandArgumentsProvider commandArgumentsProvider) {
        // The factory returns the captured argument itself, so every invocation yields that same
        // object; a null argument is captured as is and the factory then returns null.
        DEPENDENCY_RESOLVER
                .register((scope) -> commandArgumentsProvider)
                .singleInScope()
                .as(CommandArgumentsProvider.class);
    }

    /**
     * Creates a new scope.
     *
     * @return The new scope.
     */
    public static Scope createCLIScope() {
        // Each call asks the current resolver for a new scope and overwrites CLI_SCOPE, so a scope
        // obtained before a later registerDependencies call was created by the old resolver.
        CLI_SCOPE = DEPENDENCY_RESOLVER.createScope(SCOPE_NAME_DEFAULT);
        return CLI_SCOPE;
    }

    /**
     * Get the scope for CLI dependencies.
     *
     * @return The scope.
     */
    public static Scope getCliScope() {
        // Returns null before the first createCLIScope call, and otherwise the scope that call
        // made most recently.
        return CLI_SCOPE;
    }

    /**
     * Get the suiteCloudServiceLogger dependency.
     *
     * @param scope The scope where the dependency is located.
     * @return SuiteCloudServiceLogger.
     */
    public static AbstractSuiteCloudServiceLogger getDefaultSuiteCloudServiceLoggerDependency(Scope scope) {
        // Matches by type plus the name "suiteCloudServiceLogger", which is what
        // SUITECLOUD_SERVICE_LOGGER.toString() returns and what
        // addSuiteCloudServiceLoggerDependencies registers under; every handler factory and the
        // ImportObjectsLoggingService factory go through this method, so they all use the same
        // key.
        return scope.get(AbstractSuiteCloudServiceLogger.class, DependencyMatchers.withName(CliDependency.SUITECLOUD_SERVICE_LOGGER.toString()));
    }

    /**
     * Add CLI Framework dependencies.
     */
    private static void addCliFrameworkDependencies() {
        // Reads CommandArgumentsProvider and ProjectFolderService from the scope; like the other
        // three services here it is registered with singleInScope.
        DEPENDENCY_RESOLVER
                .register(scope -> new AuthenticationValidator(scope.get(CommandArgumentsProvider.class), scope.get(ProjectFolderService.class)))
                .singleInScope()
                .as(AuthenticationValidator.class);
        // CommandArgumentsProvider is the only dependency here, and AuthenticationValidator and
        // AccountService both read this service.
        DEPENDENCY_RESOLVER
                .register(scope -> new ProjectFolderService(scope.get(CommandArgumentsProvider.class)))
                .singleInScope()
                .as(ProjectFolderService.class);
        // Besides CommandArgumentsProvider, AccountService reads ProjectFolderService and
        // DataCenterUrlRetriever, both registered in this method.
        DEPENDENCY_RESOLVER
                .register(scope -> new AccountService(scope.get(CommandArgumentsProvider.class), scope.get(ProjectFolderService.class), scope.get(DataCenterUrlRetriever.class)))
                .singleInScope()
                .as(AccountService.class);
        // Needs nothing from the scope; AccountService and the issue-token and revoke-token
        // handler factories read it.
        DEPENDENCY_RESOLVER
                .register(scope -> new DataCenterUrlRetriever())
                .singleInScope()
                .as(DataCenterUrlRetriever.class);
    }

    /**
     * Add SuiteCloudServiceLogger dependencies.
     */
    private static void addSuiteCloudServiceLoggerDependencies() {
        // Registered under the name getDefaultSuiteCloudServiceLoggerDependency looks for and
        // without singleInScope; renaming it here without changing that lookup would leave every
        // handler factory searching for a name that has no registration.
        DEPENDENCY_RESOLVER
                .register(scope -> new DefaultSuiteCloudServiceLogger())
                .named(CliDependency.SUITECLOUD_SERVICE_LOGGER.toString())
                .as(AbstractSuiteCloudServiceLogger.class);
    }

    /**
     * Add the CommandLineHandler Logging dependencies.
     */
    private static void addCommandLineHandlerLoggingDependencies() {
        // Reads the named logger, and is itself read by type alone, with no name, in the
        // ImportObjectsHandler factory.
        DEPENDENCY_RESOLVER
                .register(scope -> new ImportObjectsLoggingService(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .as(ImportObjectsLoggingService.class);
    }

    /**
     * Add CommandLineHandler dependencies.
     */
    private static void addCommandLineHandlerDependencies() {
        // Each of the 28 handlers is registered as ICommandLineHandler under its own CliDependency
        // name, for example DeployHandler under "deploy"; these names are the only thing that
        // tells the registrations apart, so each must stay unique. Every factory gets the logger
        // through getDefaultSuiteCloudServiceLoggerDependency.
        DEPENDENCY_RESOLVER
                .register(scope -> new AddDependenciesHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.ADD_DEPENDENCIES_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new CreateProjectHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.CREATE_PROJECT_HANDLER.toString())
                .as(ICommandLineHandler.class);
        // Registered under the short name "project".
        DEPENDENCY_RESOLVER
                .register(scope -> new DefaultProjectHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.DEFAULT_PROJECT_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new DeployHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.DEPLOY_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new GenerateCommandMetadataHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.GENERATE_COMMAND_METADATA_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new HelpHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.HELP_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ImportBundleHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.IMPORT_BUNDLE_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ImportConfigurationsHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.IMPORT_CONFIGURATIONS_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ImportFilesHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.IMPORT_FILES_HANDLER.toString())
                .as(ICommandLineHandler.class);
        // The one handler that, besides the logger, reads ImportObjectsLoggingService, which was
        // itself built from the same named-logger lookup.
        DEPENDENCY_RESOLVER
                .register(scope -> new ImportObjectsHandler(getDefaultSuiteCloudServiceLoggerDependency(scope), scope.get(ImportObjectsLoggingService.class)))
                .named(CliDependency.IMPORT_OBJECTS_HANDLER.toString())
                .as(ICommandLineHandler.class);
        // Also takes DataCenterUrlRetriever, the singleInScope registration from
        // addCliFrameworkDependencies.
        DEPENDENCY_RESOLVER
                .register(scope -> new IssueTokenHandler(getDefaultSuiteCloudServiceLoggerDependency(scope), scope.get(DataCenterUrlRetriever.class)))
                .named(CliDependency.ISSUE_TOKEN_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ListBundlesHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.LIST_BUNDLES_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ListConfigurationsHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.LIST_CONFIGURATIONS_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ListFilesHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.LIST_FILES_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ListFoldersHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.LIST_FOLDERS_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ListMissingDependenciesHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.LIST_MISSING_DEPENDENCIES_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ListObjectsHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.LIST_OBJECTS_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ManageAuthHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.MANAGE_AUTH_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new PreviewHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.PREVIEW_HANDLER.toString())
                .as(ICommandLineHandler.class);
        // Like IssueTokenHandler, it takes DataCenterUrlRetriever in addition to the logger.
        DEPENDENCY_RESOLVER
                .register(scope -> new RevokeTokenHandler(getDefaultSuiteCloudServiceLoggerDependency(scope), scope.get(DataCenterUrlRetriever.class)))
                .named(CliDependency.REVOKE_TOKEN_HANDLER.toString())
                .as(ICommandLineHandler.class);
        // Registered under the short name "run".
        DEPENDENCY_RESOLVER
                .register(scope -> new RunScriptHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.RUN_SCRIPT_HANDLER.toString())
                .as(ICommandLineHandler.class);
        // Takes only the logger, unlike the issue-token and revoke-token handlers.
        DEPENDENCY_RESOLVER
                .register(scope -> new SaveTokenHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.SAVE_TOKEN_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new UpdateCustomRecordWithInstancesHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.UPDATE_CUSTOM_RECORD_WITH_INSTANCES_HANDLER.toString())
                .as(ICommandLineHandler.class);
        // Registered under "update", while UpdateCustomRecordWithInstancesHandler above uses
        // "updatecustomrecordwithinstances"; the two keys are distinct strings.
        DEPENDENCY_RESOLVER
                .register(scope -> new UpdateNewCustomObjectHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.UPDATE_NEW_CUSTOM_OBJECTS_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new UploadFileHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.UPLOAD_FILE_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new UploadFolderHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.UPLOAD_FOLDERS_HANDLER.toString())
                .as(ICommandLineHandler.class);
        DEPENDENCY_RESOLVER
                .register(scope -> new ValidateHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.VALIDATE_HANDLER.toString())
                .as(ICommandLineHandler.class);
        // Registered last, although its constant is listed first in CliDependency; the two lists
        // follow different orders.
        DEPENDENCY_RESOLVER
                .register(scope -> new AuthenticateHandler(getDefaultSuiteCloudServiceLoggerDependency(scope)))
                .named(CliDependency.AUTHENTICATION_HANDLER.toString())
                .as(ICommandLineHandler.class);
    }
}

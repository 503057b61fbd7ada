/*
 * Builds the command-line tool's object graph when the class loads. A static initializer registers
 * factory lambdas with one DefaultDependencyResolver and then creates the "CLI default" scope from
 * it. Callers reach both through the two static getters. Factories take CLI-level types from the
 * scope passed to them and read core-level types (OAuth2Client, AccountCredentialsRepository,
 * ExecutionContextService) from the core container's scope. Every command handler is registered as
 * ICommandLineHandler and is told apart by the command string of a CliDependency constant, so a
 * handler is looked up by that name rather than by its class.
 */
package com.talbemex.sdk.cli.di;

import static com.talbemex.sdk.cli.di.CliDependency.*;

import com.talbemex.ide.core.authentication.OAuth2Client;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsService;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsServiceImpl;
import com.talbemex.ide.core.authentication.service.transformer.DatacenterDomainsResponseTransformer;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidator;
import com.talbemex.ide.core.cli.services.ImportObjectsLoggingService;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.di.CoreContainer;
import com.talbemex.ide.core.json.ObjectToJsonConverterImpl;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.PlatformInfo;
import com.talbemex.ide.core.runtime.Platforms;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.sdf.services.FileService;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.services.SdfObjectService;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.services.SuiteCloudSettingsService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.sdf.services.project.LocalValidationResultProcessingService;
import com.talbemex.ide.core.sdf.services.project.ProjectConfigurationService;
import com.talbemex.ide.core.sdf.services.project.ValidateAndDeployOptionsValidator;
import com.talbemex.ide.core.services.executioncontext.ExecutionContextService;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceImpl;
import com.talbemex.resolver.DefaultDependencyResolver;
import com.talbemex.resolver.DependencyResolver;
import com.talbemex.resolver.resolution.Scope;
import com.talbemex.sdk.cli.CliParser;
import com.talbemex.sdk.cli.SDF;
import com.talbemex.sdk.cli.handler.AddDependenciesHandler;
import com.talbemex.sdk.cli.handler.AuthenticateCIHandler;
import com.talbemex.sdk.cli.handler.AuthenticateHandler;
import com.talbemex.sdk.cli.handler.CreateProjectHandler;
import com.talbemex.sdk.cli.handler.CreateSuiteScriptFileHandler;
import com.talbemex.sdk.cli.handler.DefaultProjectHandler;
import com.talbemex.sdk.cli.handler.DeployHandler;
import com.talbemex.sdk.cli.handler.GenerateCommandMetadataHandler;
import com.talbemex.sdk.cli.handler.HelpHandler;
import com.talbemex.sdk.cli.handler.ICommandLineHandler;
import com.talbemex.sdk.cli.handler.ImportBundleHandler;
import com.talbemex.sdk.cli.handler.ImportConfigurationsHandler;
import com.talbemex.sdk.cli.handler.ImportFilesHandler;
import com.talbemex.sdk.cli.handler.ImportObjectsHandler;
import com.talbemex.sdk.cli.handler.InspectAuthorizationHandler;
import com.talbemex.sdk.cli.handler.ListBundlesHandler;
import com.talbemex.sdk.cli.handler.ListConfigurationsHandler;
import com.talbemex.sdk.cli.handler.ListFilesHandler;
import com.talbemex.sdk.cli.handler.ListFoldersHandler;
import com.talbemex.sdk.cli.handler.ListMissingDependenciesHandler;
import com.talbemex.sdk.cli.handler.ListObjectsHandler;
import com.talbemex.sdk.cli.handler.ManageAuthHandler;
import com.talbemex.sdk.cli.handler.PackageHandler;
import com.talbemex.sdk.cli.handler.PreviewHandler;
import com.talbemex.sdk.cli.handler.RefreshAuthorizationHandler;
import com.talbemex.sdk.cli.handler.UpdateCustomRecordWithInstancesHandler;
import com.talbemex.sdk.cli.handler.UpdateObjectHandler;
import com.talbemex.sdk.cli.handler.UploadFileHandler;
import com.talbemex.sdk.cli.handler.UploadFolderHandler;
import com.talbemex.sdk.cli.handler.ValidateHandler;
import com.talbemex.sdk.cli.help.HelpGenerator;
import com.talbemex.sdk.cli.metadata.CommandMetadataGenerator;
import com.talbemex.sdk.cli.services.CommandArgumentsProvider;
import com.talbemex.sdk.cli.services.ProjectFolderService;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.DefaultSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.file.DailyFileLogger;
import com.talbemex.suiteapp.log.json.OperationResultJsonOutputLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static state, so the whole graph is registered once per class loader, on first use of
 * the class.
 */
public class CliContainer {

  private static final String SCOPE_NAME_DEFAULT = "CLI default";

  /**
   * Shared by every registration below. It must stay declared above the static block, because Java
   * runs static initializers in text order and registerDependencies would otherwise find this
   * field still null.
   */
  private static final DependencyResolver DEPENDENCY_RESOLVER = new DefaultDependencyResolver();
  /**
   * Calling CoreContainer.getScope() here initializes the core container before the static block
   * runs. The factory lambdas capture this field and read core-level services from it each time
   * they are invoked.
   */
  private static final Scope CORE_SCOPE = CoreContainer.getScope();
  /**
   * Assigned only in the static block, after all four registration groups have run.
   */
  private static final Scope CLI_SCOPE;

  static {
    // Every registration is made before createScope, so the scope is created from a resolver that
    // already holds every factory in this class.
    registerDependencies();
    CLI_SCOPE = DEPENDENCY_RESOLVER.createScope(SCOPE_NAME_DEFAULT);
  }

  /**
   * Returns the scope built once at class load; every call returns the same Scope object, because
   * the field is static final.
   */
  public static Scope getCliScope() {
    return CLI_SCOPE;
  }

  /**
   * Returns the same resolver that CLI_SCOPE was created from, with all the registrations below
   * already in it.
   */
  public static DependencyResolver getDependencyResolver() {
    return DEPENDENCY_RESOLVER;
  }

  /**
   * The order of these calls is not a dependency order. A factory lambda's body does not run at
   * registration, so factories may name types registered by a later call; for example,
   * SuiteCloudServiceImpl needs ExecutionEnvironmentContext, which addExecutionContextDependencies
   * registers afterwards.
   */
  private static void registerDependencies() {
    addCliFrameworkDependencies();
    addExecutionContextDependencies();
    addCommandLineHandlerDependencies();
    addSdfMainClassDependencies();
  }

  private static void addSdfMainClassDependencies() {
    DEPENDENCY_RESOLVER.register(scope -> new CliParser()).as(CliParser.class);
    // One of three registrations marked singleInScope, together with ProjectFolderService and
    // ExecutionEnvironmentContext; the others here are registered without it.
    DEPENDENCY_RESOLVER.register(scope -> new CommandArgumentsProvider()).singleInScope().as(CommandArgumentsProvider.class);
    DEPENDENCY_RESOLVER.register(scope -> new HelpGenerator()).as(HelpGenerator.class);
    // Registered under the raw concrete class, so OperationResultJsonOutputLogger below must ask
    // for ObjectToJsonConverterImpl.class rather than an interface.
    DEPENDENCY_RESOLVER.register(scope -> new ObjectToJsonConverterImpl<>()).as(ObjectToJsonConverterImpl.class);
    DEPENDENCY_RESOLVER.register(scope -> new OperationResultJsonOutputLogger(scope.get(ObjectToJsonConverterImpl.class)))
        .as(OperationResultJsonOutputLogger.class);
    // SDF takes ExecutionContextService from the core scope, while its other four arguments come
    // from registrations in this class.
    DEPENDENCY_RESOLVER.register(scope -> new SDF(
        scope.get(CliParser.class),
        scope.get(AccountCredentialsService.class),
        scope.get(HelpGenerator.class),
        scope.get(OperationResultJsonOutputLogger.class),
        CORE_SCOPE.get(ExecutionContextService.class)
    )).as(SDF.class);
  }

  private static void addCliFrameworkDependencies() {
    // Registers SuiteCloudServiceLogger, which the validator here and every handler take as an
    // argument.
    addCommandLineHandlerLoggingDependencies();
    DEPENDENCY_RESOLVER.register(scope -> new CommandMetadataGenerator()).as(CommandMetadataGenerator.class);
    // Depends on CommandArgumentsProvider, which addSdfMainClassDependencies registers later, and
    // like it is marked singleInScope.
    DEPENDENCY_RESOLVER.register(scope -> new ProjectFolderService(scope.get(CommandArgumentsProvider.class)))
        .singleInScope().as(ProjectFolderService.class);
    DEPENDENCY_RESOLVER.register(scope -> new ProjectConfigurationService()).as(ProjectConfigurationService.class);
    DEPENDENCY_RESOLVER.register(scope -> new HttpResponseValidator()).as(HttpResponseValidator.class);
    DEPENDENCY_RESOLVER.register(scope -> new DatacenterDomainsResponseTransformer(scope.get(HttpResponseValidator.class))).as(DatacenterDomainsResponseTransformer.class);
    // Registered under the DatacenterDomainsService interface, so callers must request that type
    // and not the Impl class; the OAuth2Client comes from the core scope.
    DEPENDENCY_RESOLVER.register(scope -> new DatacenterDomainsServiceImpl(CORE_SCOPE.get(OAuth2Client.class), scope.get(DatacenterDomainsResponseTransformer.class)))
        .as(DatacenterDomainsService.class);
    // Mixes scopes: ProjectConfigurationService comes from this CLI scope and
    // AccountCredentialsRepository from the core scope.
    DEPENDENCY_RESOLVER.register(scope -> new AccountCredentialsService(scope.get(ProjectConfigurationService.class), CORE_SCOPE.get(AccountCredentialsRepository.class)))
        .as(AccountCredentialsService.class);
    // Package.getImplementationVersion reads the Implementation-Version from the jar manifest and
    // returns null when no version is recorded. The value is read once here and captured by the
    // lambda below.
    String sdkVersion = CliContainer.class.getPackage().getImplementationVersion();
    // Each run of this factory builds a new DailyFileLogger inline instead of resolving one from
    // the scope.
    DEPENDENCY_RESOLVER.register(scope -> new ApplicationActivityLogger(
        new DailyFileLogger(sdkVersion),
        scope.get(ExecutionEnvironmentContext.class)
    )).as(ApplicationActivityLogger.class);
    // Registered under the SuiteCloudService interface. Every handler below takes this service as
    // its first argument.
    DEPENDENCY_RESOLVER.register(scope -> new SuiteCloudServiceImpl(
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(ExecutionEnvironmentContext.class),
        scope.get(ApplicationActivityLogger.class),
        CORE_SCOPE.get(ExecutionContextService.class)
    )).as(SuiteCloudService.class);
    DEPENDENCY_RESOLVER.register(scope -> new LocalValidationResultProcessingService()).as(LocalValidationResultProcessingService.class);
    // Needs ProjectService, which is registered a few lines further down. This works because the
    // lambda body only runs when the validator is resolved.
    DEPENDENCY_RESOLVER.register(scope -> new ValidateAndDeployOptionsValidator(
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(ProjectService.class)
    )).as(ValidateAndDeployOptionsValidator.class);
    DEPENDENCY_RESOLVER.register(scope -> new ManifestService()).as(ManifestService.class);
    DEPENDENCY_RESOLVER.register(scope -> new CommandLineService()).as(CommandLineService.class);
    DEPENDENCY_RESOLVER.register(scope -> new ProjectService(scope.get(ManifestService.class))).as(ProjectService.class);
    DEPENDENCY_RESOLVER.register(scope -> new SuiteCloudIndexService()).as(SuiteCloudIndexService.class);
    DEPENDENCY_RESOLVER.register(scope -> new SdfObjectService()).as(SdfObjectService.class);
    DEPENDENCY_RESOLVER.register(scope -> new SuiteCloudSettingsService()).as(SuiteCloudSettingsService.class);
    DEPENDENCY_RESOLVER.register(scope -> new FileService()).as(FileService.class);
    DEPENDENCY_RESOLVER.register(scope -> new XStreamService()).as(XStreamService.class);
  }

  private static void addCommandLineHandlerLoggingDependencies() {
    // DefaultSuiteCloudServiceLogger is registered under the SuiteCloudServiceLogger interface;
    // every handler takes it as its second argument.
    DEPENDENCY_RESOLVER.register(scope -> new DefaultSuiteCloudServiceLogger()).as(SuiteCloudServiceLogger.class);
    DEPENDENCY_RESOLVER.register(scope -> new ImportObjectsLoggingService(scope.get(SuiteCloudServiceLogger.class)))
        .as(ImportObjectsLoggingService.class);
  }

  private static void addExecutionContextDependencies() {
    // Settings are read once, at class load, and the resulting strings are captured by the
    // factory, so later changes to Settings do not reach ExecutionEnvironmentContext. Example: a
    // client platform of "" or null gives Platforms.JAVACLI.getName() as the platform name, while
    // a non-empty value is used unchanged.
    String clientPlatform = Settings.getClientPlatform();
    String platformName = StringUtils.isEmpty(clientPlatform)
        ? Platforms.JAVACLI.getName()
        : clientPlatform;

    String clientPlatformVersion = Settings.getClientPlatformVersion();
    // An empty or null client platform version falls back to the jar's implementation version,
    // which can itself be null.
    String platformVersion = StringUtils.isEmpty(clientPlatformVersion)
        ? CliContainer.class.getPackage().getImplementationVersion()
        : clientPlatformVersion;

    // The SDK version always comes from the jar manifest, whatever the client platform settings
    // are.
    String sdkVersion = CliContainer.class.getPackage().getImplementationVersion();

    // Marked singleInScope. It is built only from the three strings computed above, not from other
    // registrations.
    DEPENDENCY_RESOLVER.register(scope -> new ExecutionEnvironmentContext.Builder()
        .withPlatformInfo(new PlatformInfo(platformName, platformVersion))
        .withSdkVersion(sdkVersion)
        .build()
    ).singleInScope().as(ExecutionEnvironmentContext.class);
  }

  /**
   * Each handler is registered as ICommandLineHandler and named by its CliDependency constant's
   * toString, e.g. DEPLOY_HANDLER becomes "deploy". Because they all share one type, the name is
   * what tells them apart, so each constant is used exactly once here and the strings should stay
   * distinct.
   */
  private static void addCommandLineHandlerDependencies() {
    DEPENDENCY_RESOLVER.register(scope -> new AddDependenciesHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(ManifestService.class),
        scope.get(ProjectService.class),
        scope.get(SuiteCloudIndexService.class),
        scope.get(CommandLineService.class)
    )).named(ADD_DEPENDENCIES_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new CreateProjectHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(CREATE_PROJECT_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new DefaultProjectHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(SuiteCloudSettingsService.class)
    )).named(DEFAULT_PROJECT_HANDLER.toString()).as(ICommandLineHandler.class);

    // DeployHandler, PreviewHandler and ValidateHandler take the same first six arguments,
    // including the shared local-validation and option-validator services.
    DEPENDENCY_RESOLVER.register(scope -> new DeployHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(LocalValidationResultProcessingService.class),
        scope.get(ValidateAndDeployOptionsValidator.class),
        scope.get(CommandLineService.class),
        scope.get(ManifestService.class)
    )).named(DEPLOY_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new GenerateCommandMetadataHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(GENERATE_COMMAND_METADATA_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new HelpHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(HelpGenerator.class)
    )).named(HELP_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ImportBundleHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(FileService.class),
        scope.get(ProjectService.class),
        scope.get(CommandLineService.class),
        scope.get(XStreamService.class),
        scope.get(SuiteCloudIndexService.class)
    )).named(IMPORT_BUNDLE_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ImportConfigurationsHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(ProjectService.class),
        scope.get(FileService.class),
        scope.get(XStreamService.class)
    )).named(IMPORT_CONFIGURATIONS_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ImportFilesHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(CommandLineService.class)
    )).named(IMPORT_FILES_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ImportObjectsHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(ImportObjectsLoggingService.class),
        scope.get(CommandLineService.class)
    )).named(IMPORT_OBJECTS_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new InspectAuthorizationHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(INSPECT_AUTHORIZATION_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new RefreshAuthorizationHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(REFRESH_AUTHORIZATION_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ListBundlesHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(LIST_BUNDLES_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ListConfigurationsHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(LIST_CONFIGURATIONS_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ListFilesHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(LIST_FILES_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ListFoldersHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(LIST_FOLDERS_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ListMissingDependenciesHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(SuiteCloudIndexService.class)
    )).named(LIST_MISSING_DEPENDENCIES_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ListObjectsHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(LIST_OBJECTS_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new ManageAuthHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(CommandLineService.class)
    )).named(MANAGE_AUTH_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new PackageHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(PACKAGE_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new PreviewHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(LocalValidationResultProcessingService.class),
        scope.get(ValidateAndDeployOptionsValidator.class),
        scope.get(CommandLineService.class),
        scope.get(ManifestService.class)
    )).named(PREVIEW_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new UpdateCustomRecordWithInstancesHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(SuiteCloudIndexService.class),
        scope.get(CommandLineService.class),
        scope.get(SdfObjectService.class)
    )).named(UPDATE_CUSTOM_RECORD_WITH_INSTANCES_HANDLER.toString()).as(ICommandLineHandler.class);

    // UpdateObjectHandler is looked up as "update" through UPDATE_NEW_CUSTOM_OBJECTS_HANDLER.
    DEPENDENCY_RESOLVER.register(scope -> new UpdateObjectHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(SdfObjectService.class)
    )).named(UPDATE_NEW_CUSTOM_OBJECTS_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new UploadFileHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(UPLOAD_FILE_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new UploadFolderHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(UPLOAD_FOLDERS_HANDLER.toString()).as(ICommandLineHandler.class);

    // The only handler that also receives AccountCredentialsService.
    DEPENDENCY_RESOLVER.register(scope -> new ValidateHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class),
        scope.get(LocalValidationResultProcessingService.class),
        scope.get(ValidateAndDeployOptionsValidator.class),
        scope.get(CommandLineService.class),
        scope.get(ManifestService.class),
        scope.get(AccountCredentialsService.class)
    )).named(VALIDATE_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new AuthenticateHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(AUTHENTICATION_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new AuthenticateCIHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(AUTHENTICATIONCI_HANDLER.toString()).as(ICommandLineHandler.class);

    DEPENDENCY_RESOLVER.register(scope -> new CreateSuiteScriptFileHandler(
        scope.get(SuiteCloudService.class),
        scope.get(SuiteCloudServiceLogger.class)
    )).named(CREATE_SUITESCRIPT_FILE_HANDLER.toString()).as(ICommandLineHandler.class);
  }
}

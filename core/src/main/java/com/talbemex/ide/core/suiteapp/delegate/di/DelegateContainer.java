/*
 * Builds the dependency scope that hands out the delegates and their helper services. When the
 * class is first loaded, every type is registered on one resolver as a lambda factory, and then a
 * single named scope is created from that resolver. Each factory receives the scope being
 * resolved. It takes helper services from that scope, while account, OAuth2, introspection and
 * credential services come from the core container's scope, which is read once at class load.
 * Callers reach everything through getDelegateScope. The class keeps no other state and cannot be
 * instantiated.
 */
package com.talbemex.ide.core.suiteapp.delegate.di;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.authentication.service.tokeninfo.TokenInfoService;
import com.talbemex.ide.core.codetemplate.Ss2_xCodeTemplateService;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsFileRepository;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.di.CoreContainer;
import com.talbemex.ide.core.http.HttpClientFactory;
import com.talbemex.ide.core.json.ObjectToJsonConverter;
import com.talbemex.ide.core.json.ObjectToJsonConverterImpl;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContextProvider;
import com.talbemex.ide.core.runtime.PlatformInfo;
import com.talbemex.ide.core.runtime.Platforms;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.FileService;
import com.talbemex.ide.core.sdf.services.ImportObjectsProcessingService;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.services.SdfObjectService;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.sdf.services.project.LocalValidationResultProcessingService;
import com.talbemex.ide.core.sdf.services.project.ValidateAndDeployOptionsValidator;
import com.talbemex.ide.core.suiteapp.delegate.AddDependenciesDelegate;
import com.talbemex.ide.core.suiteapp.delegate.CreateNewProjectDelegate;
import com.talbemex.ide.core.suiteapp.delegate.CreateSuiteScriptFileDelegate;
import com.talbemex.ide.core.suiteapp.delegate.DeployDelegate;
import com.talbemex.ide.core.suiteapp.delegate.FetchCustomObjectXmlDelegate;
import com.talbemex.ide.core.suiteapp.delegate.GetCustomRecordWithInstancesDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ImportBundleDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ImportConfigurationsDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ImportFilesDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ImportObjectsDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ListBundlesDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ListConfigurationsDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ListDependenciesDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ListFilesDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ListFoldersDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ListObjectsDelegate;
import com.talbemex.ide.core.suiteapp.delegate.LocalValidationDelegate;
import com.talbemex.ide.core.suiteapp.delegate.PackageSdfProjectDelegate;
import com.talbemex.ide.core.suiteapp.delegate.PreviewDelegate;
import com.talbemex.ide.core.suiteapp.delegate.ServerValidationDelegate;
import com.talbemex.ide.core.suiteapp.delegate.UploadFilesToAccountDelegate;
import com.talbemex.ide.core.suiteapp.delegate.UploadFoldersToAccountDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.AuthenticateClientCredentialsDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.AuthenticatePKCEDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.InspectAuthorizationDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.ManageAuthenticateDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.RefreshAuthorizationDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.SaveTokenDelegate;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.DownloadFiles;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ObjectsToXMLBuilder;
import com.talbemex.ide.core.suiteapp.delegate.listfiles.QueryFiles;
import com.talbemex.ide.core.suiteapp.delegate.listfolders.QueryFolders;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.DefaultUploadFilesService;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFilesService;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.DefaultUploadFoldersService;
import com.talbemex.ide.core.suiteapp.delegate.uploadfolders.UploadFoldersService;
import com.talbemex.ide.core.suiteapp.delegate.validatexml.ValidateXmlService;
import com.talbemex.ide.core.suiteapp.delegate.validatexml.ValidateXmlServiceImpl;
import com.talbemex.ide.core.validate.FileCabinetPathsValidator;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.core.webservice.filecabinetupload.FileCabinetUploadService;
import com.talbemex.ide.core.webservice.filecabinetupload.JsonToFileCabinetUploadResponse;
import com.talbemex.resolver.DefaultDependencyResolver;
import com.talbemex.resolver.DependencyResolver;
import com.talbemex.resolver.resolution.Scope;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.DefaultSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.file.DailyFileLogger;

/**
 * Contains the service dependencies for the NetSuite Delegates.
 *
 */
public class DelegateContainer {

    /**
     * The class has only static members, so the private constructor blocks any instance from being
     * made.
     */
    private DelegateContainer() {}

    /**
     * All registrations below go to this one resolver. Static fields initialize in textual order,
     * so it must stay declared above the static block; otherwise registerDependencies would find
     * it still null.
     */
    private static final DependencyResolver DEPENDENCY_RESOLVER = new DefaultDependencyResolver();
    /**
     * Reading this at class load makes CoreContainer initialize first. Core services used by the
     * factories below are looked up on this scope each time a factory runs, not copied here.
     */
    private static final Scope CORE_SCOPE = CoreContainer.getScope();
    /**
     * Passed to createScope as the name of the only scope this class creates.
     */
    private static final String SCOPE_NAME_DEFAULT = "Delegate default";

    /**
     * Final, with no initializer, so the static block must assign it exactly once, after
     * registration.
     */
    private static final Scope DELEGATE_SCOPE;

    static {
        // Registration runs before createScope, so the resolver already holds every factory when
        // the delegate scope is built from it.
        registerDependencies();
        DELEGATE_SCOPE = DEPENDENCY_RESOLVER.createScope(SCOPE_NAME_DEFAULT);
    }

    /**
     * Returns the same scope object on every call. Delegates and services resolved from it are
     * built by the factories registered below.
     */
    public static Scope getDelegateScope() {
        return DELEGATE_SCOPE;
    }

    /**
     * Service factories are added first, then delegate factories. Either group may name types from
     * the other, because a lambda looks its arguments up only when it is called, not when it is
     * registered.
     */
    private static void registerDependencies() {
        addServiceDependencies();
        addDelegateHandlerDependencies();
    }

    private static void addServiceDependencies() {
        // Not marked singleInScope. The validate-and-deploy options validator and the PKCE,
        // client-credentials and manage authentication delegates all ask for it under the
        // SuiteCloudServiceLogger interface.
        DEPENDENCY_RESOLVER.register(scope -> new DefaultSuiteCloudServiceLogger())
            .as(SuiteCloudServiceLogger.class);
        // The services made without the command line's container (AbstractSuiteAppService) log
        // their failed calls through this one, in the default execution context.
        String sdkVersion = DelegateContainer.class.getPackage().getImplementationVersion();
        // sdkVersion is read once from the package manifest's implementation version, which is
        // null when the manifest carries none. The lambda captures it for both the DailyFileLogger
        // and the JAVACLI PlatformInfo. The execution environment context is fetched inside the
        // factory, so it is computed when the logger is resolved, not at class load.
        DEPENDENCY_RESOLVER.register(scope -> new ApplicationActivityLogger(new DailyFileLogger(sdkVersion),
            ExecutionEnvironmentContextProvider.getInstance()
                .getExecutionEnvironmentContext(new PlatformInfo(Platforms.JAVACLI.getName(), sdkVersion))))
            .singleInScope().as(ApplicationActivityLogger.class);

        // Registered under the ValidateXmlService interface, which is the type
        // FetchCustomObjectXmlDelegate requests further down.
        DEPENDENCY_RESOLVER.register(scope -> new ValidateXmlServiceImpl()).singleInScope().as(ValidateXmlService.class);
        DEPENDENCY_RESOLVER.register(scope -> new FileCabinetPathsValidator()).singleInScope().as(FileCabinetPathsValidator.class);
        // Unlike most services in this method, it is registered without singleInScope.
        DEPENDENCY_RESOLVER.register(scope -> new WebServiceContext()).as(WebServiceContext.class);
        DEPENDENCY_RESOLVER.register(scope -> new ObjectsToXMLBuilder()).singleInScope().as(ObjectsToXMLBuilder.class);
        DEPENDENCY_RESOLVER.register(scope -> new SdfObjectService()).singleInScope().as(SdfObjectService.class);
        // This factory asks for ImportFilesDelegate, which is registered later in
        // addDelegateHandlerDependencies. That works because the lookup happens only when the
        // lambda runs. Resolving it pulls in DownloadFiles, XStreamService, ProjectService and
        // ManifestService through that delegate and its own arguments.
        DEPENDENCY_RESOLVER.register(scope -> new ImportObjectsProcessingService(
            scope.get(SdfObjectService.class),
            scope.get(ImportFilesDelegate.class),
            scope.get(ProjectService.class)))
            .as(ImportObjectsProcessingService.class);

        // Takes the same five core-scope account and authentication services as the network
        // delegates, in the same order, plus XStreamService from this scope. ListFilesDelegate is
        // the only consumer shown.
        DEPENDENCY_RESOLVER.register(scope -> new QueryFiles(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(XStreamService.class)))
            .as(QueryFiles.class);

        // Built the same way as QueryFiles. Its one consumer here is ListFoldersDelegate.
        DEPENDENCY_RESOLVER.register(scope -> new QueryFolders(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(XStreamService.class)))
            .as(QueryFolders.class);

        // Marked singleInScope. It is requested by ProjectService and also directly by
        // PackageSdfProjectDelegate.
        DEPENDENCY_RESOLVER.register(scope -> new ManifestService())
            .singleInScope().as(ManifestService.class);
        // Depends on ManifestService. For example, resolving LocalValidationDelegate resolves
        // ProjectService, which in turn resolves ManifestService.
        DEPENDENCY_RESOLVER.register(scope -> new ProjectService(scope.get(ManifestService.class)))
            .singleInScope().as(ProjectService.class);
        DEPENDENCY_RESOLVER.register(scope -> new SuiteCloudIndexService())
            .singleInScope().as(SuiteCloudIndexService.class);

        // Needed by QueryFiles, QueryFolders, DownloadFiles, GetCustomRecordWithInstancesDelegate
        // and ListConfigurationsDelegate. It is registered here, after two of them, which is fine
        // because the lookup is deferred to resolution.
        DEPENDENCY_RESOLVER.register(scope -> new XStreamService())
            .singleInScope().as(XStreamService.class);
        // Gets the logger and ProjectService from the delegate scope. No factory in this class
        // requests the validator itself.
        DEPENDENCY_RESOLVER.register(scope -> new ValidateAndDeployOptionsValidator(
            scope.get(SuiteCloudServiceLogger.class),
            scope.get(ProjectService.class)))
            .singleInScope().as(ValidateAndDeployOptionsValidator.class);
        DEPENDENCY_RESOLVER.register(scope -> new LocalValidationResultProcessingService())
        .singleInScope().as(LocalValidationResultProcessingService.class);


        // Adds no new instance: it hands back whatever the core scope returns for
        // AccountCredentialsService, so code that asks the delegate scope for it gets the core
        // one.
        DEPENDENCY_RESOLVER
            .register(scope -> CORE_SCOPE.get(AccountCredentialsService.class))
            .as(AccountCredentialsService.class);
    }

    private static void addDelegateHandlerDependencies() {
        // Reads the proxy service through CoreContainer.getScope() at resolution time instead of
        // the CORE_SCOPE field. Both go through the same accessor.
        DEPENDENCY_RESOLVER
            .register(scope -> new HttpClientFactory(CoreContainer.getScope().get(SuiteCloudProxyService.class)))
            .singleInScope()
            .as(HttpClientFactory.class);

        // The first of many network delegates built from the same five core-scope services in a
        // fixed order: credentials service, account verification, OAuth2, introspection, then the
        // credentials repository. The others append their extras after these five.
        DEPENDENCY_RESOLVER.register(scope -> new DeployDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class)
        )).as(DeployDelegate.class);

        // Appends ValidateXmlService, resolved under its interface type, to the five shared core
        // services.
        DEPENDENCY_RESOLVER.register(scope -> new FetchCustomObjectXmlDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(ValidateXmlService.class)
        )).as(FetchCustomObjectXmlDelegate.class);

        DEPENDENCY_RESOLVER.register(scope -> new ListObjectsDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class)
        )).as(ListObjectsDelegate.class);

        // Resolved from this scope by ImportFilesDelegate, so a change to its constructor affects
        // both file import paths.
        DEPENDENCY_RESOLVER.register(scope -> new DownloadFiles(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(XStreamService.class)))
            .as(DownloadFiles.class);

        // The deepest chain here. ImportObjectsDelegate resolves ObjectsToXMLBuilder,
        // ListObjectsDelegate and ImportObjectsProcessingService. The last of these resolves
        // SdfObjectService, ImportFilesDelegate (with DownloadFiles and XStreamService) and
        // ProjectService (with ManifestService).
        DEPENDENCY_RESOLVER.register(scope -> new ImportObjectsDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(ObjectsToXMLBuilder.class),
            scope.get(ListObjectsDelegate.class),
            scope.get(ImportObjectsProcessingService.class)))
            .as(ImportObjectsDelegate.class);

        DEPENDENCY_RESOLVER.register(scope -> new PreviewDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class)
        )).as(PreviewDelegate.class);

        DEPENDENCY_RESOLVER.register(scope -> new ServerValidationDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class)
        )).as(ServerValidationDelegate.class);

        // Receives no core-scope account or authentication services, only the delegate scope's
        // ProjectService.
        DEPENDENCY_RESOLVER.register(scope -> new LocalValidationDelegate(
            scope.get(ProjectService.class)
            )).as(LocalValidationDelegate.class);

        // Its constructor takes nothing, so resolving it needs no other registration.
        DEPENDENCY_RESOLVER.register(scope -> new ListDependenciesDelegate()).as(ListDependenciesDelegate.class);

        DEPENDENCY_RESOLVER.register(scope -> new AddDependenciesDelegate()).as(AddDependenciesDelegate.class);

        // Appends XStreamService to the five shared core services.
        DEPENDENCY_RESOLVER.register(scope -> new GetCustomRecordWithInstancesDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(XStreamService.class)
            )).as(GetCustomRecordWithInstancesDelegate.class);

        // Combines the path validator with QueryFiles. Resolving it builds QueryFiles, and through
        // it XStreamService, besides the core services.
        DEPENDENCY_RESOLVER.register(scope -> new ListFilesDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(FileCabinetPathsValidator.class),
            scope.get(QueryFiles.class)
        )).as(ListFilesDelegate.class);

        // Besides callers of the delegate scope, ImportObjectsProcessingService also requests it,
        // so its arguments are resolved on both paths.
        DEPENDENCY_RESOLVER.register(scope -> new ImportFilesDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(FileCabinetPathsValidator.class),
            scope.get(DownloadFiles.class),
            scope.get(ProjectService.class)
        )).as(ImportFilesDelegate.class);

        DEPENDENCY_RESOLVER.register(scope -> new ListBundlesDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class)
        )).as(ListBundlesDelegate.class);

        DEPENDENCY_RESOLVER.register(scope -> new ImportBundleDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class)
        )).as(ImportBundleDelegate.class);

        // Appends XStreamService to the shared core services, unlike ImportConfigurationsDelegate,
        // which takes only the five.
        DEPENDENCY_RESOLVER.register(scope -> new ListConfigurationsDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(XStreamService.class)
        )).as(ListConfigurationsDelegate.class);

        DEPENDENCY_RESOLVER.register(scope -> new ImportConfigurationsDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class)
        )).as(ImportConfigurationsDelegate.class);

        // Built with no arguments and no scope lookups.
        DEPENDENCY_RESOLVER.register(scope -> new CreateNewProjectDelegate())
            .as(CreateNewProjectDelegate.class);

        // Requests ObjectToJsonConverter, which is registered a few lines below, under the
        // interface type.
        DEPENDENCY_RESOLVER.register(scope-> new FileCabinetUploadService(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(ObjectToJsonConverter.class)
        )).as(FileCabinetUploadService.class);

        // Requested only by DefaultUploadFilesService, with FileCabinetUploadService.
        DEPENDENCY_RESOLVER.register(scope -> new JsonToFileCabinetUploadResponse())
            .as(JsonToFileCabinetUploadResponse.class);

        // Registered with an inferred type argument under the raw ObjectToJsonConverter key, so
        // every request for that type gets this implementation.
        DEPENDENCY_RESOLVER.register(scope -> new ObjectToJsonConverterImpl<>())
            .as(ObjectToJsonConverter.class);

        // Registered under the UploadFilesService interface. Both UploadFilesToAccountDelegate and
        // DefaultUploadFoldersService ask for it by that interface.
        DEPENDENCY_RESOLVER.register(scope -> new DefaultUploadFilesService(
            scope.get(FileCabinetUploadService.class),
            scope.get(JsonToFileCabinetUploadResponse.class)))
            .as(UploadFilesService.class);

        // Wraps the file upload service. Resolving the folder upload delegate therefore also
        // builds FileCabinetUploadService, the JSON converter and the response mapper.
        DEPENDENCY_RESOLVER.register(scope -> new DefaultUploadFoldersService(
            scope.get(UploadFilesService.class)))
            .as(UploadFoldersService.class);

        // Gets only the upload service, with no core-scope services of its own; those reach it
        // through FileCabinetUploadService.
        DEPENDENCY_RESOLVER.register(scope -> new UploadFilesToAccountDelegate(scope.get(UploadFilesService.class)))
            .as(UploadFilesToAccountDelegate.class);

        // Depends on UploadFoldersService, which depends on UploadFilesService, so both upload
        // delegates share the same lower registrations.
        DEPENDENCY_RESOLVER.register(scope -> new UploadFoldersToAccountDelegate(scope.get(UploadFoldersService.class)))
            .as(UploadFoldersToAccountDelegate.class);

        // Combines the five shared core services with QueryFolders from this scope.
        DEPENDENCY_RESOLVER.register(scope -> new ListFoldersDelegate(
            CORE_SCOPE.get(AccountCredentialsService.class),
            CORE_SCOPE.get(AccountVerificationService.class),
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            scope.get(QueryFolders.class))
            ).as(ListFoldersDelegate.class);

        // Takes only the credentials repository and introspection service from the core scope.
        DEPENDENCY_RESOLVER.register(scope -> new InspectAuthorizationDelegate(
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            CORE_SCOPE.get(IntrospectService.class)
            )).as(InspectAuthorizationDelegate.class);

        // Adds OAuth2Service to the inspect delegate's pair, in a different argument order:
        // repository, introspection, OAuth2.
        DEPENDENCY_RESOLVER.register(scope -> new RefreshAuthorizationDelegate(
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(OAuth2Service.class)
            )).as(RefreshAuthorizationDelegate.class);

        // Mixes scopes. Four arguments come from the core scope, including
        // DatacenterDomainsService, and the logger comes from this delegate scope.
        DEPENDENCY_RESOLVER.register(scope -> new AuthenticatePKCEDelegate(
            CORE_SCOPE.get(OAuth2Service.class),
            CORE_SCOPE.get(IntrospectService.class),
            CORE_SCOPE.get(AccountCredentialsRepository.class),
            CORE_SCOPE.get(DatacenterDomainsService.class),
            scope.get(SuiteCloudServiceLogger.class)
            )).as(AuthenticatePKCEDelegate.class);

        // Takes FileService from the core scope rather than from this scope. Otherwise it matches
        // the PKCE delegate's arguments after that first one.
        DEPENDENCY_RESOLVER.register(scope -> new AuthenticateClientCredentialsDelegate(
                CORE_SCOPE.get(FileService.class),
                CORE_SCOPE.get(OAuth2Service.class),
                CORE_SCOPE.get(IntrospectService.class),
                CORE_SCOPE.get(AccountCredentialsRepository.class),
                CORE_SCOPE.get(DatacenterDomainsService.class),
                scope.get(SuiteCloudServiceLogger.class)
                )).as(AuthenticateClientCredentialsDelegate.class);

        // Needs only the core credentials repository and the delegate scope's logger.
        DEPENDENCY_RESOLVER.register(scope -> new ManageAuthenticateDelegate(
                CORE_SCOPE.get(AccountCredentialsRepository.class),
                scope.get(SuiteCloudServiceLogger.class)
            )).as(ManageAuthenticateDelegate.class);

        // Token-based entries go to the older credentials file, where they are read by auth ID;
        // the credentials repository of the core scope holds certificate and browser-based
        // entries only.
        DEPENDENCY_RESOLVER.register(scope -> new SaveTokenDelegate(
                CORE_SCOPE.get(DatacenterDomainsService.class),
                CORE_SCOPE.get(TokenInfoService.class),
                AccountCredentialsFileRepository.load()
            )).as(SaveTokenDelegate.class);

        // Receives ManifestService directly, without going through ProjectService.
        DEPENDENCY_RESOLVER.register(scope -> new PackageSdfProjectDelegate(
            scope.get(ManifestService.class)
            )).as(PackageSdfProjectDelegate.class);

        // Takes Ss2_xCodeTemplateService from the core scope and ProjectService from this delegate
        // scope.
        DEPENDENCY_RESOLVER.register(scope -> new CreateSuiteScriptFileDelegate(
            CORE_SCOPE.get(Ss2_xCodeTemplateService.class),
            scope.get(ProjectService.class)
            )).as(CreateSuiteScriptFileDelegate.class);
    }
}

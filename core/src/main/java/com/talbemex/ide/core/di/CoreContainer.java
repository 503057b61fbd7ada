/*
 * Builds one process-wide dependency resolver in a static initializer, registers a factory lambda
 * for each core service type (credential storage and encryption, environment and proxy settings,
 * HTTP clients, OAuth 2 token flows, response validation and conversion), and then creates the
 * single named scope that callers reach through getScope(). Each factory pulls its collaborators
 * from the scope it is handed, so the object graph is assembled from these registrations rather
 * than wired by hand. All registrations run before the scope is created. Several factories ask for
 * types registered further down the list, so no factory may be invoked before class initialization
 * has finished.
 */
package com.talbemex.ide.core.di;

import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.account.AccountVerificationServiceImpl;
import com.talbemex.ide.core.authentication.AuthorizeRequestTokenHandler;
import com.talbemex.ide.core.authentication.OAuth2Client;
import com.talbemex.ide.core.authentication.OAuthClient;
import com.talbemex.ide.core.authentication.server.LocalAuthServer;
import com.talbemex.ide.core.authentication.server.LocalAuthServerImpl;
import com.talbemex.ide.core.authentication.service.ClientCredentialsRequestService;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsService;
import com.talbemex.ide.core.authentication.service.DatacenterDomainsServiceImpl;
import com.talbemex.ide.core.authentication.service.JWT.JWTAssertion;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.OAuth2ServiceImpl;
import com.talbemex.ide.core.authentication.service.PKCERequestService;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectServiceImpl;
import com.talbemex.ide.core.authentication.service.introspect.JsonToIntrospectInfoConverter;
import com.talbemex.ide.core.authentication.service.tokeninfo.TokenInfoService;
import com.talbemex.ide.core.authentication.service.tokeninfo.TokenInfoServiceImpl;
import com.talbemex.ide.core.authentication.service.transformer.DatacenterDomainsResponseTransformer;
import com.talbemex.ide.core.authentication.service.transformer.OAuth2ResponseTransformer;
import com.talbemex.ide.core.authentication.service.validator.HttpResponseValidator;
import com.talbemex.ide.core.codetemplate.Ss2_xCodeTemplateService;
import com.talbemex.ide.core.configuration.DefaultEnvironmentVariableService;
import com.talbemex.ide.core.configuration.EnvironmentVariableService;
import com.talbemex.ide.core.configuration.proxy.DefaultSuiteCloudProxyService;
import com.talbemex.ide.core.configuration.proxy.SuiteCloudProxyService;
import com.talbemex.ide.core.credentials.converter.JsonToAccountCredentialsMapConverter;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepositoryImpl;
import com.talbemex.ide.core.credentials.repository.CredentialsFileProvider;
import com.talbemex.ide.core.http.HttpClientFactory;
import com.talbemex.ide.core.json.ObjectToJsonConverter;
import com.talbemex.ide.core.json.ObjectToJsonConverterImpl;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.FileService;
import com.talbemex.ide.core.sdf.services.StringService;
import com.talbemex.ide.core.sdf.services.project.ProjectConfigurationService;
import com.talbemex.ide.core.services.BootstrapPasswordServiceImpl;
import com.talbemex.ide.core.services.EncryptionService;
import com.talbemex.ide.core.services.OSKeyService;
import com.talbemex.ide.core.services.OSKeyServiceImpl;
import com.talbemex.ide.core.services.PKCS12EncryptionServiceImpl;
import com.talbemex.ide.core.services.PasswordService;
import com.talbemex.ide.core.services.SecureStorageService;
import com.talbemex.ide.core.services.SecureStorageServiceImpl;
import com.talbemex.ide.core.services.executioncontext.ExecutionContextService;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.JsonToOAuth2Token;
import com.talbemex.ide.util.OSCommandRunner;
import com.talbemex.resolver.DefaultDependencyResolver;
import com.talbemex.resolver.DependencyResolver;
import com.talbemex.resolver.resolution.Scope;
import com.talbemex.suiteapp.log.DefaultSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

public class CoreContainer {

    /**
     * Name given to createScope for the only scope this container creates and exposes.
     */
    private static final String DEFAULT_SCOPE_NAME = "core-scope";
    private static final DependencyResolver DEPENDENCY_RESOLVER;
    /**
     * Assigned only after every registration has run and is null until then, which matters for the
     * factory that reads it through getScope().
     */
    private static final Scope scope;

    static {
        DEPENDENCY_RESOLVER = new DefaultDependencyResolver();
        // Registration must come before createScope on the next line, so that the scope is created
        // only once every type has a factory.
        registerDependencies();
        scope = DEPENDENCY_RESOLVER.createScope(DEFAULT_SCOPE_NAME);
    }

    /**
     * The container is used only through its static members, so it is never instantiated.
     */
    private CoreContainer() {
    }

    /**
     * Returns the shared core scope; callers resolve services with get(Type.class), just as the
     * factories below do.
     */
    public static Scope getScope() {
        return scope;
    }

    /**
     * Registers the general services and ends by adding the OAuth types. The string, environment,
     * HTTP client factory, proxy and account verification entries are chained with
     * singleInScope(); every other entry is registered with as() alone.
     */
    private static void registerDependencies() {
        DEPENDENCY_RESOLVER.register(scope -> new StringService()).singleInScope().as(StringService.class);
        DEPENDENCY_RESOLVER.register(scope -> new DefaultEnvironmentVariableService()).singleInScope().as(EnvironmentVariableService.class);
        // Reads the proxy service from the static core scope rather than from the lambda's own
        // scope parameter; this works only because the factory runs after the static initializer
        // has assigned that field.
        DEPENDENCY_RESOLVER.register(scope -> new HttpClientFactory(getScope().get(SuiteCloudProxyService.class))).singleInScope().as(HttpClientFactory.class);
        DEPENDENCY_RESOLVER.register(scope -> new AuthorizeRequestTokenHandler()).as(AuthorizeRequestTokenHandler.class);
        DEPENDENCY_RESOLVER.register(scope -> new DefaultSuiteCloudProxyService(scope.get(EnvironmentVariableService.class))).singleInScope().as(SuiteCloudProxyService.class);
        DEPENDENCY_RESOLVER.register(scope -> new DefaultSuiteCloudServiceLogger()).as(SuiteCloudServiceLogger.class);
        DEPENDENCY_RESOLVER.register(scope -> new LocalAuthServerImpl(scope.get(SuiteCloudServiceLogger.class),
                scope.get(AuthorizeRequestTokenHandler.class))).as(LocalAuthServer.class);
        // IntrospectService is registered further down this method, and its own collaborators are
        // registered in addOAuthServicesAndDependencies, so this factory relies on the whole list
        // being complete before it runs.
        DEPENDENCY_RESOLVER.register(scope -> new AccountVerificationServiceImpl(scope.get(IntrospectService.class))).singleInScope().as(AccountVerificationService.class);
        DEPENDENCY_RESOLVER.register(scope -> new ObjectToJsonConverterImpl<>()).as(ObjectToJsonConverter.class);
        DEPENDENCY_RESOLVER.register(scope -> new JsonToAccountCredentialsMapConverter()).as(JsonToAccountCredentialsMapConverter.class);
        DEPENDENCY_RESOLVER.register(scope -> new FileService()).as(FileService.class);
        // PasswordService resolves through BootstrapPasswordServiceImpl, ExecutionContextService
        // and OSKeyService down to secure storage, file access and the credentials file, all of
        // which are registered below.
        DEPENDENCY_RESOLVER.register(scope -> new PKCS12EncryptionServiceImpl(scope.get(PasswordService.class))).as(EncryptionService.class);
        DEPENDENCY_RESOLVER.register(scope -> new SecureStorageServiceImpl()).as(SecureStorageService.class);
        // Each time this factory is invoked, it wraps a fresh ProcessBuilder.
        DEPENDENCY_RESOLVER.register(scope -> new OSCommandRunner(new ProcessBuilder())).as(OSCommandRunner.class);
        DEPENDENCY_RESOLVER.register(scope -> new ProjectConfigurationService()).as(ProjectConfigurationService.class);
        // The credentials file provider sits on FileService and is requested again by both
        // OSKeyServiceImpl and AccountCredentialsRepositoryImpl.
        DEPENDENCY_RESOLVER.register(scope -> new CredentialsFileProvider(scope.get(FileService.class))).as(CredentialsFileProvider.class);
        DEPENDENCY_RESOLVER.register(scope -> new OSKeyServiceImpl(scope.get(SecureStorageService.class), scope.get(FileService.class),
                scope.get(CredentialsFileProvider.class))).as(OSKeyService.class);
        DEPENDENCY_RESOLVER.register(scope -> new ExecutionContextService(scope.get(OSKeyService.class))).as(ExecutionContextService.class);
        DEPENDENCY_RESOLVER.register(scope -> new BootstrapPasswordServiceImpl(scope.get(ExecutionContextService.class))).as(PasswordService.class);
        // The repository takes seven collaborators. PasswordService reaches it twice: directly,
        // and through EncryptionService, whose factory also requests it.
        DEPENDENCY_RESOLVER.register(scope -> new AccountCredentialsRepositoryImpl(
                scope.get(ObjectToJsonConverter.class),
                scope.get(JsonToAccountCredentialsMapConverter.class),
                scope.get(CredentialsFileProvider.class),
                scope.get(FileService.class),
                scope.get(EncryptionService.class),
                scope.get(ExecutionContextService.class),
                scope.get(PasswordService.class)))
                .as(AccountCredentialsRepository.class);
        // OAuth2Client, HttpResponseValidator and JsonToIntrospectInfoConverter are all registered
        // in addOAuthServicesAndDependencies, which runs at the end of this method.
        DEPENDENCY_RESOLVER.register(scope -> new IntrospectServiceImpl(
                scope.get(OAuth2Client.class),
                scope.get(HttpResponseValidator.class),
                scope.get(JsonToIntrospectInfoConverter.class)
        )).as(IntrospectService.class);
        // Joins project configuration with the credentials repository built above.
        DEPENDENCY_RESOLVER.register(scope -> new AccountCredentialsService(scope.get(ProjectConfigurationService.class), scope.get(AccountCredentialsRepository.class))).as(AccountCredentialsService.class);
        // Kept inside this method so that the OAuth types are registered before the static
        // initializer calls createScope.
        addOAuthServicesAndDependencies();
    }

    /**
     * Registers the HTTP clients, response transformers and the client-credentials and PKCE
     * request services that together make up OAuth2Service.
     */
    private static void addOAuthServicesAndDependencies() {
        // OAuth2Client and OAuthClient are both built on the shared HttpClientFactory, which
        // carries the proxy settings.
        DEPENDENCY_RESOLVER.register(scope -> new OAuth2Client(scope.get(HttpClientFactory.class))).as(OAuth2Client.class);
        DEPENDENCY_RESOLVER.register(scope -> new OAuthClient(scope.get(HttpClientFactory.class))).as(OAuthClient.class);
        DEPENDENCY_RESOLVER.register(scope -> new TokenInfoServiceImpl(scope.get(OAuthClient.class))).as(TokenInfoService.class);
        // Pairs response validation with JSON-to-token conversion; both request services below use
        // this transformer.
        DEPENDENCY_RESOLVER.register(scope -> new OAuth2ResponseTransformer(scope.get(HttpResponseValidator.class), scope.get(JsonToOAuth2Token.class)))
                .as(OAuth2ResponseTransformer.class);
        DEPENDENCY_RESOLVER.register(scope -> new DatacenterDomainsResponseTransformer(scope.get(HttpResponseValidator.class))).as(DatacenterDomainsResponseTransformer.class);
        DEPENDENCY_RESOLVER.register(scope -> new DatacenterDomainsServiceImpl(scope.get(OAuth2Client.class),
                scope.get(DatacenterDomainsResponseTransformer.class))).as(DatacenterDomainsService.class);
        // Both constructor arguments are separate lookups of ObjectToJsonConverter.
        DEPENDENCY_RESOLVER.register(scope -> new JWTAssertion(scope.get(ObjectToJsonConverter.class),
                scope.get(ObjectToJsonConverter.class))).as(JWTAssertion.class);
        DEPENDENCY_RESOLVER.register(scope -> new ClientCredentialsRequestService(scope.get(OAuth2Client.class), scope.get(OAuth2ResponseTransformer.class),
                scope.get(JWTAssertion.class)))
                .as(ClientCredentialsRequestService.class);
        // The PKCE flow brings together the local auth server, token introspection, datacenter
        // domain lookup and the service logger.
        DEPENDENCY_RESOLVER.register(scope -> new PKCERequestService(scope.get(OAuth2Client.class), scope.get(OAuth2ResponseTransformer.class),
                scope.get(LocalAuthServer.class), scope.get(IntrospectService.class),
                scope.get(DatacenterDomainsService.class), scope.get(SuiteCloudServiceLogger.class)))
                .as(PKCERequestService.class);
        // The top-level OAuth service delegates to the client-credentials and PKCE request
        // services.
        DEPENDENCY_RESOLVER.register(scope -> new OAuth2ServiceImpl(scope.get(ClientCredentialsRequestService.class),
                scope.get(PKCERequestService.class)))
                .as(OAuth2Service.class);
        // Registered last even though earlier factories need it; that works because lookups happen
        // inside the lambdas, not at registration time.
        DEPENDENCY_RESOLVER.register(scope -> new HttpResponseValidator()).as(HttpResponseValidator.class);
        DEPENDENCY_RESOLVER.register(scope -> new JsonToOAuth2Token()).as(JsonToOAuth2Token.class);
        DEPENDENCY_RESOLVER.register(scope -> new JsonToIntrospectInfoConverter()).as(JsonToIntrospectInfoConverter.class);
        DEPENDENCY_RESOLVER.register(scope -> new Ss2_xCodeTemplateService()).as(Ss2_xCodeTemplateService.class);
    }
}

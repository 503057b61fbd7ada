/*
 * Runs each SuiteCloud command by fetching a delegate from DelegateContainer's scope and calling
 * it. Most methods share one shape: they record the command name on executionEnvironmentContext,
 * give the delegate the shared loggers, context and account, ask executionContextService whether
 * an authenticated command may run, and then call the delegate. Any Throwable is passed to
 * applicationActivityLogger, with the auth id when the input carries one, and then rethrown
 * unchanged. Project commands first check the project with sdfProjectValidator, unzipping an
 * archive into a temp folder for the check; deploy and preview also turn a folder into a temp zip.
 * The legacy token and script calls build their helpers from the account and securityTokenManager
 * that only the six-argument constructor sets.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.NullProgressMonitor;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.cli.services.datacenter.DataCenterUrlRetriever;
import com.talbemex.ide.core.credentials.AccountCredentials;
import com.talbemex.ide.core.di.CoreContainer;
import com.talbemex.ide.core.enums.AccountSpecificValuesSeverity;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.SdfProjectDeployFileValidator;
import com.talbemex.ide.core.sdf.validation.SdfProjectManifestFileValidator;
import com.talbemex.ide.core.sdf.validation.SdfProjectRequirementValidator;
import com.talbemex.ide.core.sdf.validation.SdfProjectValidator;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.services.executioncontext.ExecutionContextService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.authentication.AuthenticateClientCredentialsDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.AuthenticatePKCEDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.InspectAuthorizationDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.ManageAuthenticateDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.RefreshAuthorizationDelegate;
import com.talbemex.ide.core.suiteapp.delegate.authentication.SaveTokenDelegate;
import com.talbemex.ide.core.suiteapp.delegate.di.DelegateContainer;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Status;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ImportObjectsResult;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.savetoken.SaveTokenCli;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.ide.util.StandardOutputLogger;
import com.talbemex.suiteapp.ImportFilesContext;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.AuthenticateCIContext;
import com.talbemex.suiteapp.context.AuthenticateContext;
import com.talbemex.suiteapp.context.BaseDeployValidatePreviewDelegateContext;
import com.talbemex.suiteapp.context.CreateNewProjectDelegateContext;
import com.talbemex.suiteapp.context.CreateSuiteScriptFileDelegateContext;
import com.talbemex.suiteapp.context.CustomRecordContext;
import com.talbemex.suiteapp.context.DependenciesContext;
import com.talbemex.suiteapp.context.DeployDelegateContext;
import com.talbemex.suiteapp.context.FetchCustomObjectXmlDelegateContext;
import com.talbemex.suiteapp.context.ImportObjectsDelegateContext;
import com.talbemex.suiteapp.context.ListObjectsDelegateContext;
import com.talbemex.suiteapp.context.LocalValidationDelegateContext;
import com.talbemex.suiteapp.context.ManageAuthenticationDelegateContext;
import com.talbemex.suiteapp.context.PackageSdfProjectContext;
import com.talbemex.suiteapp.context.ScriptContext;
import com.talbemex.suiteapp.context.TokenContext;
import com.talbemex.suiteapp.context.TokenContextLegacy;
import com.talbemex.suiteapp.context.UploadFilesDelegateContext;
import com.talbemex.suiteapp.context.UploadFoldersDelegateContext;
import com.talbemex.suiteapp.log.ApplicationActivityLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public final class SuiteCloudServiceImpl implements SuiteCloudService {
  /**
   * Not final. setSuiteCloudServiceLogger can replace it, and every delegate wired after that
   * receives the new logger, while delegates wired earlier keep the old one.
   */
  private SuiteCloudServiceLogger suiteCloudServiceLogger;
  /**
   * Shared by all commands. Each public method except runScript overwrites its action first, so
   * the action always reflects the most recent call.
   */
  private ExecutionEnvironmentContext executionEnvironmentContext;
  private ExecutionContextService executionContextService;
  /**
   * Built with two requirement validators, one for the deploy file and one for the manifest file.
   * The ArrayList copy makes the list resizable, whereas the list from Arrays.asList alone has a
   * fixed size.
   */
  private SdfProjectValidator sdfProjectValidator = new SdfProjectValidator(new ArrayList<>(Arrays.asList(new SdfProjectRequirementValidator[]{new SdfProjectDeployFileValidator(),
          new SdfProjectManifestFileValidator()})));
  private ApplicationActivityLogger applicationActivityLogger;
  /**
   * The legacy token and script calls use these; every other call names its account by auth id,
   * or, given none, acts for this account with its role's token or its password.
   */
  private IAccount account;
  /**
   * Stays null under the four-argument constructor. In that case issueToken, revokeToken and
   * runScript pass null to the helpers they build.
   */
  private ISecurityTokenManager securityTokenManager;

  /**
   * Leaves account and securityTokenManager null. The global Log logger is replaced only when none
   * is set, so a logger configured earlier by the host is kept and standard output is only a
   * fallback.
   */
  public SuiteCloudServiceImpl(SuiteCloudServiceLogger suiteCloudServiceLogger, ExecutionEnvironmentContext executionEnvironmentContext, ApplicationActivityLogger applicationActivityLogger, ExecutionContextService executionContextService) {
    this.suiteCloudServiceLogger = suiteCloudServiceLogger;
    this.executionEnvironmentContext = executionEnvironmentContext;
    this.applicationActivityLogger = applicationActivityLogger;
    this.executionContextService = executionContextService;

    if (Log.getLogger() == null) {
      Log.setLogger(new StandardOutputLogger());
    }

  }

  /**
   * Chains to the four-argument constructor first, so the Log fallback runs exactly once, and then
   * stores the two values used by the legacy token and script calls.
   */
  public SuiteCloudServiceImpl(SuiteCloudServiceLogger suiteCloudServiceLogger, ExecutionEnvironmentContext executionEnvironmentContext,
      ApplicationActivityLogger applicationActivityLogger, ExecutionContextService executionContextService, IAccount account,
      ISecurityTokenManager securityTokenManager) {
    this(suiteCloudServiceLogger, executionEnvironmentContext, applicationActivityLogger, executionContextService);
    this.account = account;
    this.securityTokenManager = securityTokenManager;
  }

  /**
   * The delegate always receives an archive. A folder is checked and zipped into the temp
   * directory by getZipFile, while a file is passed on as it is, provided it exists.
   */
  @Override
  public OperationResult<List<String>> deploy(DeployDelegateContext deployContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.DEPLOY);

    try {
      File zipFile = getZipFile(deployContext.getProjectFolder());
      // The copy builder keeps every other field of the incoming context and swaps only the
      // project folder for the zip.
      DeployDelegateContext newDeployContextWithZippedFile = new DeployDelegateContext.Builder(deployContext).withProjectFolder(zipFile).build();
      // setDelegateProperties must run after setAction above, because it copies the action just
      // set into the logger.
      DeployDelegate deployDelegate = DelegateContainer.getDelegateScope().get(DeployDelegate.class);
      setDelegateProperties(deployDelegate);
      // Runs after the delegate is wired but before any request, so a refusal here goes through
      // the catch below and is logged with the auth id.
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      // The log path comes from the original context; the rebuilt copy carries the same value
      // because the builder copies it.
      suiteCloudServiceLogger.setLogFilePath(deployContext.getLogFileLocation());
      return deployDelegate.deploy(newDeployContextWithZippedFile);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, deployContext.getAuthId());
      throw t;
    }
  }

  @Override
  public OperationResult<List<CustomObjectInfo>> listObjects(ListObjectsDelegateContext listObjectsContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.LIST_OBJECTS);

    try {
      ListObjectsDelegate listObjectsDelegate = DelegateContainer.getDelegateScope().get(ListObjectsDelegate.class);
      setDelegateProperties(listObjectsDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return listObjectsDelegate.listObjects(listObjectsContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, listObjectsContext.getAuthId());
      throw t;
    }
  }

  @Override
  public OperationResult<ImportObjectsResult> importObjects(ImportObjectsDelegateContext importObjectsContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.IMPORT_OBJECTS);

    try {
      ImportObjectsDelegate importObjectsDelegate = DelegateContainer.getDelegateScope().get(ImportObjectsDelegate.class);
      // Wired through individual setters rather than setDelegateProperties, so the logger's action
      // is not updated on this path.
      importObjectsDelegate.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
      importObjectsDelegate.setExecutionEnvironmentContext(executionEnvironmentContext);
      importObjectsDelegate.setApplicationActivityLogger(applicationActivityLogger);
      importObjectsDelegate.setAccount(account);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();

      return importObjectsDelegate.importObjects(importObjectsContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, importObjectsContext.getAuthId());
      throw t;
    }
  }

  @Override
  public OperationResult<List<Result>> updateMultipleCustomObjectXml(FetchCustomObjectXmlDelegateContext fetchCustomObjectXmlContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.UPDATE_OBJECT);

    try {
      FetchCustomObjectXmlDelegate fetchCustomObjectXmlDelegate = DelegateContainer.getDelegateScope().get(FetchCustomObjectXmlDelegate.class);
      setDelegateProperties(fetchCustomObjectXmlDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return fetchCustomObjectXmlDelegate.updateMultipleCustomObjectXml(fetchCustomObjectXmlContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, fetchCustomObjectXmlContext.getAuthId());
      throw t;
    }
  }

  @Override
  public OperationResult<List<String>> preview(BaseDeployValidatePreviewDelegateContext baseDeployValidatePreviewDelegateContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.PREVIEW);

    try {
      // A null value defaults to AccountSpecificValuesSeverity.ERROR's severity string. For
      // example, a context without account-specific values is previewed with the ERROR setting,
      // while any non-null value, even an empty one, passes through unchanged.
      String accountSpecificValues = baseDeployValidatePreviewDelegateContext.getAccountSpecificValues() != null
              ? baseDeployValidatePreviewDelegateContext.getAccountSpecificValues()
              : AccountSpecificValuesSeverity.ERROR.getSeverityString();
      File zipFile = getZipFile(baseDeployValidatePreviewDelegateContext.getProjectFolder());
      // The rebuilt context carries the zip produced by getZipFile and the resolved severity; the
      // other fields are copied by the builder.
      BaseDeployValidatePreviewDelegateContext previewDelegateContext = new BaseDeployValidatePreviewDelegateContext
              .Builder(baseDeployValidatePreviewDelegateContext)
              .withAuthId(baseDeployValidatePreviewDelegateContext.getAuthId())
              .withProjectFolder(zipFile)
              .withAccountSpecificValues(accountSpecificValues)
              .build();
      // Set before the delegate is wired, and read from the rebuilt context, which inherited the
      // location from the original.
      this.suiteCloudServiceLogger.setLogFilePath(previewDelegateContext.getLogFileLocation());
      PreviewDelegate previewDelegate = DelegateContainer.getDelegateScope().get(PreviewDelegate.class);
      setDelegateProperties(previewDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return previewDelegate.preview(previewDelegateContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, baseDeployValidatePreviewDelegateContext.getAuthId());
      throw t;
    }
  }

  @Override
  public OperationResult<List<String>> validateServer(BaseDeployValidatePreviewDelegateContext validateServerContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.VALIDATE);

    try {
      // Only checks the project. Unlike deploy and preview, the original context, whether it holds
      // a folder or a zip, goes to the delegate unchanged.
      validateProjectRequirements(validateServerContext.getProjectFolder());
      ServerValidationDelegate serverValidationDelegate = DelegateContainer.getDelegateScope().get(ServerValidationDelegate.class);
      setDelegateProperties(serverValidationDelegate);
      suiteCloudServiceLogger.setLogFilePath(validateServerContext.getLogFileLocation());
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return serverValidationDelegate.validateServer(validateServerContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, validateServerContext.getAuthId());
      throw t;
    }
  }

  @Override
  public OperationResult<Map<File, List<BaseSdfObjectError>>> validateLocal(LocalValidationDelegateContext validateLocalContext) throws Exception {
    // Shares the VALIDATE action with validateServer. No account is wired and no
    // authenticated-execution check is made, so local validation runs without credentials.
    executionEnvironmentContext.setAction(CommandLoggerName.VALIDATE);

    try {
      validateProjectRequirements(validateLocalContext.getProjectFolderOrZipFile());

      LocalValidationDelegate localValidationDelegate = DelegateContainer.getDelegateScope().get(LocalValidationDelegate.class);
      localValidationDelegate.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
      return localValidationDelegate.validateLocal(validateLocalContext);
    } catch (Throwable t) {
      // No auth id is available here, so the error is logged without one.
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  @Override
  public OperationResult<Set<Dependency>> listMissingDependencies(DependenciesContext dependenciesContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.LIST_MISSING_DEPENDENCIES);

    try {
      validateProjectRequirements(dependenciesContext.getProjectFolder());
      // The delegate is used as the scope returns it, without shared loggers, account or an
      // execution check.
      return DelegateContainer.getDelegateScope().get(ListDependenciesDelegate.class).listMissingDependencies(dependenciesContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  @Override
  public OperationResult<Set<Dependency>> addDependencies(DependenciesContext dependenciesContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.ADD_DEPENDENCIES);

    try {
      validateProjectRequirements(dependenciesContext.getProjectFolder());
      // Same flow as listMissingDependencies; only the delegate method differs.
      return DelegateContainer.getDelegateScope().get(AddDependenciesDelegate.class).addDependencies(dependenciesContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  @Override
  public InputStream getCustomRecordWithInstances(CustomRecordContext context) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.UPDATE_CUSTOM_RECORD);

    try {
      GetCustomRecordWithInstancesDelegate getCustomRecordWithInstancesDelegate = DelegateContainer.getDelegateScope().get(GetCustomRecordWithInstancesDelegate.class);
      setDelegateProperties(getCustomRecordWithInstancesDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return getCustomRecordWithInstancesDelegate.getCustomRecordWithInstances(context);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, context.getAuthId());
      throw t;
    }
  }

  /**
   * The auth id is passed straight to the delegate and also tags any logged error; the path is not
   * checked here.
   */
  @Override
  public OperationResult<List<String>> listFiles(String authId, String fileCabinetPath) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.LIST_FILES);

    try {
      ListFilesDelegate listFilesDelegate = DelegateContainer.getDelegateScope().get(ListFilesDelegate.class);
      setDelegateProperties(listFilesDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return listFilesDelegate.listFiles(authId, fileCabinetPath);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authId);
      throw t;
    }
  }

  @Override
  public OperationResult<Status> importFiles(ImportFilesContext importFilesContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.IMPORT_FILES);

    try {
      ImportFilesDelegate importFilesDelegate = DelegateContainer.getDelegateScope().get(ImportFilesDelegate.class);
      setDelegateProperties(importFilesDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return importFilesDelegate.importFiles(importFilesContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, importFilesContext.getAuthId());
      throw t;
    }
  }

  @Override
  public List<String> listBundles(String authId) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.LIST_BUNDLES);

    try {
      ListBundlesDelegate listBundlesDelegate = DelegateContainer.getDelegateScope().get(ListBundlesDelegate.class);
      setDelegateProperties(listBundlesDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return listBundlesDelegate.listBundles(authId);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authId);
      throw t;
    }
  }

  @Override
  public InputStream importBundle(String authId, String bundleId) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.IMPORT_BUNDLE);

    try {
      ImportBundleDelegate importBundleDelegate = DelegateContainer.getDelegateScope().get(ImportBundleDelegate.class);
      setDelegateProperties(importBundleDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return importBundleDelegate.importBundle(authId, bundleId);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authId);
      throw t;
    }
  }

  @Override
  public List<String> listConfigurations(String authId) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.LIST_CONFIGURATIONS);

    try {
      ListConfigurationsDelegate listConfigurationsDelegate = DelegateContainer.getDelegateScope().get(ListConfigurationsDelegate.class);
      setDelegateProperties(listConfigurationsDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return listConfigurationsDelegate.listConfigurations(authId);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authId);
      throw t;
    }
  }

  @Override
  public InputStream importConfigurations(String authId, List<String> configurations) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.IMPORT_CONFIGURATIONS);

    try {
      ImportConfigurationsDelegate importConfigurationsDelegate = DelegateContainer.getDelegateScope().get(ImportConfigurationsDelegate.class);
      setDelegateProperties(importConfigurationsDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return importConfigurationsDelegate.importConfigurations(authId, configurations);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authId);
      throw t;
    }
  }

  @Override
  public OperationResult<List<UploadFileResult>> uploadFiles(UploadFilesDelegateContext uploadFilesContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.UPLOAD_FILES);

    try {
      UploadFilesToAccountDelegate uploadFilesToAccountDelegate = DelegateContainer.getDelegateScope().get(UploadFilesToAccountDelegate.class);

      // The shared state goes to the object returned by getUploadFilesWs(), not to the delegate
      // itself, and the logger's action is not set on this path.
      uploadFilesToAccountDelegate.getUploadFilesWs().setSuiteCloudServiceLogger(suiteCloudServiceLogger);
      uploadFilesToAccountDelegate.getUploadFilesWs().setExecutionEnvironmentContext(executionEnvironmentContext);
      uploadFilesToAccountDelegate.getUploadFilesWs().setApplicationActivityLogger(applicationActivityLogger);
      uploadFilesToAccountDelegate.getUploadFilesWs().setAccount(account);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();

      return uploadFilesToAccountDelegate.uploadFiles(uploadFilesContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, uploadFilesContext.getAuthId());
      throw t;
    }
  }

  @Override
  public OperationResult<List<UploadFileResult>> uploadFolders(UploadFoldersDelegateContext uploadFoldersContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.UPLOAD_FOLDERS);

    try {
      UploadFoldersToAccountDelegate uploadFoldersToAccount = DelegateContainer.getDelegateScope().get(UploadFoldersToAccountDelegate.class);
      // Wired the same way as uploadFiles, through the delegate's getUploadFilesWs() object.
      uploadFoldersToAccount.getUploadFilesWs().setSuiteCloudServiceLogger(suiteCloudServiceLogger);
      uploadFoldersToAccount.getUploadFilesWs().setExecutionEnvironmentContext(executionEnvironmentContext);
      uploadFoldersToAccount.getUploadFilesWs().setApplicationActivityLogger(applicationActivityLogger);
      uploadFoldersToAccount.getUploadFilesWs().setAccount(account);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();

      return uploadFoldersToAccount.uploadFolders(uploadFoldersContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, uploadFoldersContext.getAuthId());
      throw t;
    }
  }

  @Override
  public OperationResult<List<String>> listFolders(String authId) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.LIST_FOLDERS);

    try {
      ListFoldersDelegate listFoldersDelegate = DelegateContainer.getDelegateScope().get(ListFoldersDelegate.class);
      setDelegateProperties(listFoldersDelegate);
      executionContextService.validateAuthenticatedCommandExecutionIsAllowed();
      return listFoldersDelegate.listFolders(authId);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authId);
      throw t;
    }
  }

  @Override
  public OperationResult<Map<String, ?>> inspectAuthorization(String authId) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.INSPECT_AUTHORIZATION);

    try {
      // Neither inspect nor refresh wires shared state or runs the execution check; both rely on
      // the stored authorization for authId.
      InspectAuthorizationDelegate inspectAuthorizationDelegate = DelegateContainer.getDelegateScope().get(InspectAuthorizationDelegate.class);
      return inspectAuthorizationDelegate.inspect(authId);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authId);
      throw t;
    }
  }

  @Override
  public OperationResult<Void> refreshAuthorization(String authId) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.REFRESH_AUTHORIZATION);

    try {
      RefreshAuthorizationDelegate refreshAuthorizationDelegate = DelegateContainer.getDelegateScope().get(RefreshAuthorizationDelegate.class);
      return refreshAuthorizationDelegate.reauthenticate(authId);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authId);
      throw t;
    }
  }

  @Override
  public OperationResult<AccountCredentials> authenticate(AuthenticateContext authenticateContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.AUTHENTICATE);

    try {
      AuthenticatePKCEDelegate authenticatePKCEDelegate = DelegateContainer.getDelegateScope().get(AuthenticatePKCEDelegate.class);

      // The returned text is a warning, not a refusal. A non-empty message is logged and
      // authentication still proceeds, while null or an empty string logs nothing.
      String warningMsg = executionContextService.validateBrowserBasedAuthIsAllowed();

      if(StringUtils.isNotEmpty(warningMsg)) {
        this.suiteCloudServiceLogger.logWarning(warningMsg);
      }

      return authenticatePKCEDelegate.authenticate(authenticateContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authenticateContext.authId());
      throw t;
    }
  }

  @Override
  public OperationResult<AccountCredentials> authenticateCI(AuthenticateCIContext authenticateCIContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.AUTHENTICATE_CLIENT_CREDENTIALS);

    try {
      AuthenticateClientCredentialsDelegate authenticateClientCredentialsDelegate = DelegateContainer.getDelegateScope().get(AuthenticateClientCredentialsDelegate.class);

      // The result is not used; it runs before any client-credentials request is made.
      executionContextService.validateMachineToMachineAuthIsAllowed();

      return authenticateClientCredentialsDelegate.authenticate(authenticateCIContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, authenticateCIContext.authId());
      throw t;
    }
  }

  @Override
  public OperationResult<?> manageAuthentication(ManageAuthenticationDelegateContext context) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.MANAGE_AUTH);

    try {
      ManageAuthenticateDelegate manageAuthenticationDelegate = DelegateContainer.getDelegateScope().get(ManageAuthenticateDelegate.class);

      // Operations are compared with equals, so a null operation raises a NullPointerException,
      // which is logged and rethrown. RENAME reads both the current and the new auth id.
      if (context.getOperation().equals(ManageAuthenticationDelegateContext.Operation.LIST)) {
        return manageAuthenticationDelegate.list();
      } else if (context.getOperation().equals(ManageAuthenticationDelegateContext.Operation.INFO)) {
        return manageAuthenticationDelegate.info(context.getAuthId());
      } else if (context.getOperation().equals(ManageAuthenticationDelegateContext.Operation.RENAME)) {
        return manageAuthenticationDelegate.rename(context.getAuthId(), context.getNewAuthID());
      } else if (context.getOperation().equals(ManageAuthenticationDelegateContext.Operation.REMOVE)) {
        return manageAuthenticationDelegate.remove(context.getAuthId());
      }
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, context.getAuthId());
      throw t;
    }

    // Reached only when the operation matches none of the four branches. It is thrown outside the
    // try, so it is not passed to logRuntimeError.
    throw new IllegalStateException(Messages.msg_manage_authentication_operation_not_supported);
  }

  @Override
  public OperationResult<String> packageSdfProject(PackageSdfProjectContext context) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.PACKAGE);

    try {
      // Calls the validator directly instead of the validateProjectRequirements helper. A zip path
      // is therefore not unzipped first, and the validator receives whatever file the context
      // holds.
      this.sdfProjectValidator.validateProjectRequirements(context.getProjectFolder());
      return DelegateContainer.getDelegateScope().get(PackageSdfProjectDelegate.class).packageSdfProject(context);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  @Override
  public OperationResult<File> createACPProject(CreateNewProjectDelegateContext createNewProjectContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.CREATE_PROJECT);
    try {
      // Creating a project needs no existing project, so there is no validation, wiring or
      // execution check. Both create methods log the same CREATE_PROJECT action.
      return DelegateContainer.getDelegateScope().get(CreateNewProjectDelegate.class).createAccountCustomizationProject(createNewProjectContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  @Override
  public OperationResult<File> createSuiteAppProject(CreateNewProjectDelegateContext createNewProjectContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.CREATE_PROJECT);
    try {
      return DelegateContainer.getDelegateScope().get(CreateNewProjectDelegate.class).createSuiteAppProject(createNewProjectContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  @Override
  public OperationResult<File> createSuiteScriptFile(CreateSuiteScriptFileDelegateContext createSuiteScriptFileDelegateContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.CREATE_SUITESCRIPT_FILE);
    try {
      // The existing project is checked first, and the delegate then receives the folder, type,
      // module list and path as separate arguments.
      validateProjectRequirements(createSuiteScriptFileDelegateContext.getProjectFolder());
      CreateSuiteScriptFileDelegate createSuiteScriptFileDelegate = DelegateContainer.getDelegateScope().get(CreateSuiteScriptFileDelegate.class);
      return createSuiteScriptFileDelegate.createSuiteScriptFile(
              createSuiteScriptFileDelegateContext.getProjectFolder(),
              createSuiteScriptFileDelegateContext.getType(),
              createSuiteScriptFileDelegateContext.getModuleList(),
              createSuiteScriptFileDelegateContext.getPath()
      );
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  @Override
  public Token issueToken(long roleId, DataCenterUrlRetriever dataCenterUrlRetriever) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.ISSUE_TOKEN);

    try {
      // A new IssueToken is built on every call from the constructor-supplied account and token
      // manager. The role id is passed as a long without further checks.
      IssueToken issueToken = new IssueToken(account, securityTokenManager, dataCenterUrlRetriever);
      issueToken.setApplicationActivityLogger(applicationActivityLogger);
      return issueToken.issueToken(roleId);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  @Override
  public void revokeToken(TokenContextLegacy tokenContext, DataCenterUrlRetriever dataCenterUrlRetriever) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.REVOKE_TOKEN);

    try {
      RevokeToken revokeToken = new RevokeToken(account, securityTokenManager, tokenContext.getToken(), dataCenterUrlRetriever);
      revokeToken.setApplicationActivityLogger(applicationActivityLogger);
      // The role id is parsed after the RevokeToken is built but before any request. An empty or
      // non-numeric id, such as "abc", throws NumberFormatException, which is logged and rethrown.
      revokeToken.revokeToken(Long.parseLong(tokenContext.getRoleId()));
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  @Override
  public void saveToken(TokenContextLegacy tokenContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.SAVE_TOKEN);

    try {
      // Unlike revokeToken, the role id stays a string here; the key and secret come from the
      // context's token. A null token would fail with a NullPointerException before anything is
      // saved.
      new SaveTokenCli().saveToken(account, tokenContext.getRoleId(), tokenContext.getToken().getTokenKey(),
          tokenContext.getToken().getTokenSecret());
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  /**
   * This overload stores the token under the context's auth id through a delegate, and only the
   * logger is handed to that delegate.
   */
  @Override
  public OperationResult<AccountCredentials> saveToken(TokenContext tokenContext) throws Exception {
    executionEnvironmentContext.setAction(CommandLoggerName.SAVE_TOKEN);

    try {
      SaveTokenDelegate saveTokenDelegate = DelegateContainer.getDelegateScope().get(SaveTokenDelegate.class);
      saveTokenDelegate.setSuiteCloudServiceLogger(suiteCloudServiceLogger);
      return saveTokenDelegate.saveToken(tokenContext);
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t, tokenContext.getAuthId());
      throw t;
    }
  }

  @Override
  public String runScript(ScriptContext scriptContext) throws Exception {
    try {
      RunScript runScript = new RunScript(account, securityTokenManager);
      // Given an auth id, the debugger's requests carry the access token stored for it
      if (StringUtils.isNotEmpty(scriptContext.getAuthId())) {
        runScript.getClient().setAccountCredentials(
            CoreContainer.getScope().get(AccountCredentialsService.class).getAccountCredentials(scriptContext.getAuthId()));
      }
      // The script text and runtime version go to the helper unchanged, and its string result is
      // returned as is.
      return runScript.runScript(scriptContext.getScript(), scriptContext.getRuntimeVersion());
    } catch (Throwable t) {
      this.applicationActivityLogger.logRuntimeError(t);
      throw t;
    }
  }

  /**
   * Affects only delegates wired after this call, because each method reads the field when it
   * wires its delegate.
   */
  public void setSuiteCloudServiceLogger(SuiteCloudServiceLogger suiteCloudServiceLogger) {
    this.suiteCloudServiceLogger = suiteCloudServiceLogger;
  }

  /**
   * Copies the current action into the logger and hands the delegate the same logger, context,
   * activity logger and account. The account may be null under the four-argument constructor.
   */
  private void setDelegateProperties(AbstractSuiteCloudService delegate) {
    this.suiteCloudServiceLogger.setAction(this.executionEnvironmentContext.getAction());
    delegate.setSuiteCloudServiceLogger(this.suiteCloudServiceLogger);
    delegate.setExecutionEnvironmentContext(this.executionEnvironmentContext);
    delegate.setApplicationActivityLogger(this.applicationActivityLogger);
    delegate.setAccount(this.account);
  }

  /**
   * Checks if the file exists, and if it is a directory tries to compress it into the zip file.
   *
   * @param folderOrZipFilename project folder or zip file
   * @return the zip file containing the project
   * @throws Exception on error
   */
  private File getZipFile(File folderOrZipFilename) throws Exception {
    // Only a directory is checked and zipped; a file given here skips the project check. A missing
    // path is not a directory, so it falls through to the existence check; for example, a missing
    // proj.zip fails with msg_file_not_found bound to "proj.zip".
    File zipFile;

    if (folderOrZipFilename.isDirectory()) {
      validateProjectRequirements(folderOrZipFilename);
      // The index built from the folder is passed to zip together with the folder. The archive is
      // written under FileDeletionManager's temp directory.
      SuiteCloudIndexService suiteCloudIndexService = new SuiteCloudIndexService();
      // NullProgressMonitor is passed, so zipping reports no progress.
      zipFile = SuiteCloudUtil.zip(FileDeletionManager.getInstance().getTempDirectory(), folderOrZipFilename,
              suiteCloudIndexService.indexProject(folderOrZipFilename), new NullProgressMonitor());
    } else {
      zipFile = folderOrZipFilename;
    }

    if (!zipFile.exists()) {
      throw new Exception(BaseResourceBundle.bind(Messages.msg_file_not_found, zipFile.getName()));
    }
    return zipFile;
  }

  private void validateProjectRequirements(File projectFolderOrZipFile) throws Exception {
    File projectFolder;
    boolean isCleanupNeeded = false;

    // Any path that is not a directory is treated as an archive, including one that does not
    // exist, so unzip is attempted on it.
    if (projectFolderOrZipFile.isDirectory()) {
      projectFolder = projectFolderOrZipFile;
    } else {
      // The folder is named after the archive's base name. For example, proj.zip unzips into the
      // folder proj under the temp directory.
      projectFolder = new File(FileDeletionManager.getInstance().getTempDirectory(), FilenameUtils.getBaseName(projectFolderOrZipFile.getName()));
      FileUtil.unzip(projectFolderOrZipFile, projectFolder);
      isCleanupNeeded = true;
    }

    // Any failure propagates to the caller, and for an unzipped archive the deletion below is then
    // not reached.
    this.sdfProjectValidator.validateProjectRequirements(projectFolder);

    if (isCleanupNeeded) {
      // Runs only for an archive that was unzipped above; a caller's own folder is never deleted.
      FileUtils.deleteDirectory(projectFolder);
    }
  }
}

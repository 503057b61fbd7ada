package com.talbemex.ide.core.suiteapp.delegate;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.BaseResourceBundle;
import com.talbemex.ide.core.IProgressMonitor;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.http.ISecurityTokenManager;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.suiteapp.delegate.generatetoken.Token;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.core.suiteapp.delegate.savetoken.SaveToken;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Facade that builds a fresh delegate object per call, passing it the account, token manager and
 * logger held here; it keeps no other state between calls.
 */
public final class SuiteAppServiceInternal {

    private IAccount account;
    private ISecurityTokenManager securityTokenManager;
    private SuiteAppServiceLogger suiteAppServiceLogger;

    /**
     * constructor
     * 
     * @param suiteAppServiceLogger
     */
    protected SuiteAppServiceInternal(SuiteAppServiceLogger suiteAppServiceLogger) {
        // Account and token manager stay null here, so only operations that need neither, such as
        // local validation, dependency listing and project creation, can be used from an instance
        // built this way.
        this.suiteAppServiceLogger = suiteAppServiceLogger;
    }

    /**
     * Constructor
     * 
     * @param account
     * @param securityTokenManager
     */
    protected SuiteAppServiceInternal(IAccount account, ISecurityTokenManager securityTokenManager) {
        // Falls back to a default logger so callers that do not supply one still have logging for
        // the delegates.
        this(account, securityTokenManager, new DefaultSuiteAppServiceLogger());
    }
    
    protected SuiteAppServiceInternal(
            IAccount account,
            ISecurityTokenManager securityTokenManager,
            SuiteAppServiceLogger suiteAppServiceLogger) {
        this.account = account;
        this.securityTokenManager = securityTokenManager;
        this.suiteAppServiceLogger = suiteAppServiceLogger;
    }

    /**
     * Deploys project or zip to server.
     * 
     * @param folderOrZipFilename
     * @param applyContentProtection
     * @param accountSpecificValues
     * @param monitor
     * @return
     * @throws Exception
     */
    public String deploy(
            final File folderOrZipFilename,
            final boolean applyContentProtection,
            final String accountSpecificValues,
            final IProgressMonitor monitor) throws Exception {
        return this.deploy(folderOrZipFilename, null, applyContentProtection, accountSpecificValues, monitor);
    }

    public String deploy(
            final File folderOrZipFilename,
            final String deployToken,
            final boolean applyContentProtection,
            final String accountSpecificValues,
            final IProgressMonitor monitor) throws Exception {
        File zipFile = null;
        // A directory is zipped first; any other path is taken to be a zip already and is passed
        // through without checking its extension.
        if (folderOrZipFilename.isDirectory()) {
            zipFile = SuiteAppUtil.zip(folderOrZipFilename, monitor);
        } else {
            zipFile = folderOrZipFilename;
        }

        // An empty or null deploy token selects the plain deploy, which returns the server
        // response; with a token the call returns null, so callers must not expect a result in
        // that case.
        if (StringUtils.isEmpty(deployToken)) {
            return this.deploy(zipFile, applyContentProtection, accountSpecificValues);
        } else {
            this.deploy(zipFile, deployToken, applyContentProtection, accountSpecificValues);
            return null;
        }
    }

    /**
     * Deploys zip file to NetSuite.
     * 
     * @param zipFile
     * @param applyContentProtection
     * @param accountSpecificValues
     * @return
     * @throws Exception
     */
    private String deploy(
            File zipFile,
            boolean applyContentProtection,
            String accountSpecificValues) throws Exception {
        // Passes a null token, so the token branch in the next method is never taken from this
        // overload.
        return this.deploy(zipFile, null, applyContentProtection, accountSpecificValues);
    }

    private String deploy(
            File zipFile,
            String deployToken,
            boolean applyContentProtection,
            String accountSpecificValues) throws Exception {
        // Checked before any server call so a missing zip, including one the zip step failed to
        // produce, is reported by file name rather than as a remote error.
        if (!zipFile.exists()) {
            throw new Exception(BaseResourceBundle.bind(Messages.msg_file_not_found, zipFile.getName()));
        }

        DeploySuiteApp deploy = new DeploySuiteApp(this.account, this.securityTokenManager, this.suiteAppServiceLogger);

        // Same split as the public overload: only the tokenless deploy yields a response string,
        // the token deploy always returns null.
        if (StringUtils.isEmpty(deployToken)) {
            return deploy.deploy(zipFile, applyContentProtection, accountSpecificValues);
        } else {
            deploy.deploy(zipFile, deployToken, applyContentProtection, accountSpecificValues);
            return null;
        }
    }

    /**
     * Runs script file against a NetSuite account
     * 
     * @param file
     *            .js file
     * @param handler
     * @param runtimeVersion
     * 
     * @return response
     * @throws Exception
     */
    public String runFile(
            File file,
            RunScript.RunScriptPlatformInterface handler,
            String runtimeVersion) throws Exception {
        // The handler variant lets the caller supply platform-specific behaviour to the runner;
        // the overload below builds the runner without one.
        final RunScript runner = new RunScript(this.account, this.securityTokenManager, handler);
        return runner.runFile(file, runtimeVersion);
    }

    public String runFile(
            File file,
            String runtimeVersion) throws Exception {
        final RunScript runner = new RunScript(this.account, this.securityTokenManager);
        return runner.runFile(file, runtimeVersion);
    }

    /**
     * Runs script against a NetSuite account
     * 
     * @param script
     * @param handler
     * @param runtimeVersion
     * 
     * @return response
     * @throws Exception
     */
    public String runScript(
            String script,
            RunScript.RunScriptPlatformInterface handler,
            String runtimeVersion) throws Exception {
        final RunScript runner = new RunScript(this.account, this.securityTokenManager, handler);
        return runner.runScript(script, runtimeVersion);
    }

    /**
     * Returns new custom objects
     * 
     * @param workspaceFolder
     * @param frameworkVersion
     *            frameworkVersion reference used
     * @param projectFolder
     * @return
     * @throws Exception
     */
    public List<CustomObjectInfo> getNewCustomObjectInfos(
            final File workspaceFolder,
            final float frameworkVersion,
            final File projectFolder) throws Exception {
        final FetchCustomObjectXml client =
                new FetchCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, this.account, this.securityTokenManager);
        // The retrieve call must come before reading the new objects, since the client only holds
        // them after it has run; reversing the two lines returns an unfilled result.
        client.retrieveNewCustomObject();
        return client.getNewCustomObjects();
    }

    /**
     * Returns new custom objects' script ID
     * 
     * @param workspaceFolder
     * @param frameworkVersion
     * @param projectFolder
     * @return script ID list
     * @throws Exception
     */
    public List<String> getNewCustomObjectScriptIds(
            final File workspaceFolder,
            final float frameworkVersion,
            final File projectFolder) throws Exception {
        final FetchCustomObjectXml client =
                new FetchCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, this.account, this.securityTokenManager);
        // Same order as above: retrieve first, then convert the fetched objects to their script
        // IDs.
        client.retrieveNewCustomObject();
        return SuiteAppUtil.customObjectInfoListToScriptIdList(client.getNewCustomObjects());
    }

    /**
     * Returns list objects
     * 
     * @param appId
     * @param scriptId
     * @param types
     * @return
     * @throws Exception
     */
    public List<String> listObjects(
            final String appId,
            final String scriptId,
            final List<String> types) throws Exception {
        final ListObjects listObjects = new ListObjects(this.account, this.securityTokenManager, this.suiteAppServiceLogger, appId, scriptId, types);
        return listObjects.listObjects();
    }

    /**
     * Import objects
     * 
     * @param appId
     * @param scriptIds
     * @param type
     * @return stream of zip file
     * @throws Exception
     */
    public InputStream importObjects(
            final String appId,
            final List<String> scriptIds,
            final String type) throws Exception {
        final ImportObjects importObjs = new ImportObjects(this.account, this.securityTokenManager, this.suiteAppServiceLogger, appId, scriptIds, type);
        return importObjs.importObjects();
    }

    /**
     * Import new custom object XML
     * 
     * @param workspaceFolder
     * @param frameworkVersion
     * @param projectFolder
     * @param scriptIdsToRetrieve
     * @return Objects containing imported files details and also exceptions faced if any
     * @throws Exception
     */
    public List<Result> importNewCustomObjectXml(
            final File workspaceFolder,
            final float frameworkVersion,
            final File projectFolder,
            final List<String> scriptIdsToRetrieve) throws Exception {
        // A null parent folder is passed so the client chooses its own target location.
        return this.importNewCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, null, scriptIdsToRetrieve);
    }

    /**
     * Import new custom object XML
     * 
     * @param workspaceFolder
     * @param frameworkVersion
     * @param projectFolder
     * @param parentFolder
     *            absolute
     * @param scriptIdsToRetrieve
     * @return Objects containing imported files details and also exceptions faced if any
     * @throws Exception
     */
    public List<Result> importNewCustomObjectXml(
            final File workspaceFolder,
            final float frameworkVersion,
            final File projectFolder,
            final File parentFolder,
            final List<String> scriptIdsToRetrieve) throws Exception {
        final FetchCustomObjectXml client = new FetchCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, this.account, this.securityTokenManager);
        return client.importCustomObjectXml(scriptIdsToRetrieve, parentFolder);
    }

    /**
     * Import all new custom object XML
     * 
     * @param workspaceFolder
     * @param frameworkVersion
     * @param projectFolder
     * @return Objects containing imported files details and also exceptions faced if any
     * @throws Exception
     */
    public List<Result> importAllNewCustomObjectXml(
            final File workspaceFolder,
            final float frameworkVersion,
            final File projectFolder) throws Exception {
        final FetchCustomObjectXml client = new FetchCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, this.account, this.securityTokenManager);
        return client.importAllCustomObjectXml();
    }

    /**
     * Overwrite custom object files with latest retrieved from NetSuite account
     * 
     * @param workspaceFolder
     * @param frameworkVersion
     * @param projectFolder
     * @param scriptIdsToRetrieve
     * @return Objects containing updated files details and also exceptions faced if any
     * @throws Exception
     */
    public List<Result> updateCustomObjectXml(
            final File workspaceFolder,
            final float frameworkVersion,
            final File projectFolder,
            final List<String> scriptIdsToRetrieve) throws Exception {
        final FetchCustomObjectXml client = new FetchCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, this.account, this.securityTokenManager);
        return client.updateCustomObjectXml(scriptIdsToRetrieve);
    }

    /**
     * Overwrite custom object file with latest retrieved from NetSuite account
     * 
     * @param workspaceFolder
     * @param frameworkVersion
     * @param projectFolder
     * @param xmlFile
     * @param scriptIdToRetrieve
     * @throws Exception
     */
    public void updateCustomObjectXml(
            final File workspaceFolder,
            final float frameworkVersion,
            final File projectFolder,
            final File xmlFile,
            final String scriptIdToRetrieve) throws Exception {
        final FetchCustomObjectXml client = new FetchCustomObjectXml(workspaceFolder, frameworkVersion, projectFolder, this.account, this.securityTokenManager);
        client.updateXml(xmlFile, scriptIdToRetrieve);
    }

    /**
     * Validates custom object file
     * 
     * @param projectFolder
     * @param xmlFile
     * @param scriptId
     * @throws Exception
     */
    public void validateXml(
            final File projectFolder,
            final File xmlFile,
            final String scriptId) throws Exception {
        // Static call, so it uses neither the account nor the token manager and works on an
        // instance built with only a logger.
        FetchCustomObjectXml.validateXml(projectFolder, xmlFile, scriptId);
    }

    /**
     * Downloads metadata from NetSuite server
     * 
     * @param frameworkVersion
     * @return metadata file path
     * @throws Exception
     */
    public File downloadMetadata(float frameworkVersion) throws Exception {
        final DownloadMetadataService service =
                new DownloadMetadataService(
                        this.account,
                        this.securityTokenManager,
                        this.suiteAppServiceLogger,
                        frameworkVersion);
        return service.downloadMetadata();
    }

    /**
     * Creates preview document for the selected project, zip file
     * 
     * @param folderOrZipFilename
     * @param applyContentProtection
     * @param accountSpecificValues
     * @param monitor
     * @throws Exception
     */
    public void preview(
            final File folderOrZipFilename,
            final boolean applyContentProtection,
            final String accountSpecificValues,
            final IProgressMonitor monitor) throws Exception {
        File zipFile = null;
        // Same directory-or-zip rule as deploy: a directory is zipped first, anything else is used
        // as given.
        if (folderOrZipFilename.isDirectory()) {
            zipFile = SuiteAppUtil.zip(folderOrZipFilename, monitor);
        } else {
            zipFile = folderOrZipFilename;
        }
        this.preview(zipFile, applyContentProtection, accountSpecificValues);
    }

    /**
     * Creates preview document for the selected zip file
     * 
     * @param zipFile
     * @param applyContentProtection
     * @param accountSpecificValues
     * @throws Exception
     */
    public void preview(
            File zipFile,
            boolean applyContentProtection,
            String accountSpecificValues) throws Exception {
        // A missing file fails here by name before any server request is made.
        if (!zipFile.exists()) {
            throw new Exception(BaseResourceBundle.bind(Messages.msg_file_not_found, zipFile.getName()));
        }

        final PreviewSuiteApp preview = new PreviewSuiteApp(this.account, this.securityTokenManager, this.suiteAppServiceLogger);
        preview.preview(zipFile, applyContentProtection, accountSpecificValues);
    }

    /**
     * Validates project/ suiteapp ZIP file against NetSuite server
     * 
     * @param projectFolderOrZipFile
     * @param applyContentProtection
     * @param accountSpecificValues
     * @return validate flag
     * @throws Exception
     */

    public boolean validateServer(
            File projectFolderOrZipFile,
            boolean applyContentProtection,
            String accountSpecificValues) throws Exception {
        // Receives the folder or zip unchanged; unlike deploy and preview, no zipping or existence
        // check is done in this class.
        final ValidateSuiteApp validateSuiteApp = new ValidateSuiteApp(this.account, this.securityTokenManager, this.suiteAppServiceLogger);
        return validateSuiteApp.validateServer(projectFolderOrZipFile, applyContentProtection, accountSpecificValues);
    }

    /**
     * Validates SuiteApp to local meta data
     * 
     * @param projectFolderOrZipFile
     * @param workspaceFolder
     * @param frameworkVersion
     * @param indexProject
     * @param accountSpecificValues
     * @return errors
     * @throws Exception
     */
    public Map<File, List<BaseSdfObjectError>> validateLocal(
            final File projectFolderOrZipFile,
            final File workspaceFolder,
            final float frameworkVersion,
            final boolean indexProject,
            final String accountSpecificValues) throws Exception {
        // Null file list is passed on to validateLocal; what null means there is decided by the
        // validator.
        return this.validateLocal(projectFolderOrZipFile, workspaceFolder, frameworkVersion, indexProject, null, accountSpecificValues);
    }

    public Map<File, List<BaseSdfObjectError>> validateLocal(
            final File projectFolderOrZipFile,
            final File workspaceFolder,
            final float frameworkVersion,
            final boolean indexProject,
            final List<File> sdfObjectFiles,
            final String accountSpecificValues) throws Exception {
        // Built without account or token manager, so local validation never contacts the server.
        final ValidateSuiteApp validateSuiteApp = new ValidateSuiteApp();

        return validateSuiteApp.validateLocal(
                projectFolderOrZipFile,
                workspaceFolder,
                frameworkVersion,
                indexProject,
                sdfObjectFiles,
                accountSpecificValues);
    }

    /**
     * List the dependencies
     * 
     * @param workspaceFolder
     * @param projectFolder
     * @param suiteAppIndex
     * @return dependencies
     * @throws Exception
     */
    public List<String> listDependencies(
            final File workspaceFolder,
            final File projectFolder,
            final SuiteAppIndex suiteAppIndex) throws Exception {
        final ListDependencies listDependencies = new ListDependencies(workspaceFolder, projectFolder, suiteAppIndex);
        return listDependencies.listDependencies();
    }

    /**
     * Add unmet dependencies from manifest
     * 
     * @param workspaceFolder
     * @param projectFolder
     * @param suiteAppIndex
     * @throws Exception
     */
    public void addDependencies(
            final File workspaceFolder,
            final File projectFolder,
            final SuiteAppIndex suiteAppIndex) throws Exception {
        final AddDependencies addDependencies = new AddDependencies(workspaceFolder, projectFolder, suiteAppIndex);
        addDependencies.addDependencies();
    }

    /**
     * Add manually specified dependencies
     * 
     * @param workspaceFolder
     * @param projectFolder
     * @param selectedFeatures
     * @param selectedFileReferences
     * @param selectedObjectReferences
     * @param suiteAppIndex
     * @throws Exception
     */
    public void addDependencies(
            final File workspaceFolder,
            final File projectFolder,
            final List<String> selectedFeatures,
            final List<String> selectedFileReferences,
            final List<ObjectReference> selectedObjectReferences,
            final SuiteAppIndex suiteAppIndex) throws Exception {
        final AddDependencies addDependencies = new AddDependencies(workspaceFolder, projectFolder, selectedFeatures, selectedFileReferences, selectedObjectReferences, suiteAppIndex);
        addDependencies.addDependencies();
    }

    /**
     * Get Custom Record and Instances in Zip
     * 
     * @param applicationId
     * @param customRecordScriptId
     * @return stream of zip file
     * @throws SuiteAppServiceException
     */
    public InputStream getCustomRecordWithInstances(
            final String applicationId,
            final String customRecordScriptId) throws SuiteAppServiceException {
        final GetCustomRecordWithInstances getCustomRecWithInstances = new GetCustomRecordWithInstances(this.account, this.securityTokenManager, this.suiteAppServiceLogger, applicationId, customRecordScriptId);
        return getCustomRecWithInstances.getCustomRecordWithInstances();
    }

    /**
     * List files
     * 
     * @param path
     * @return list of file paths
     * @throws SuiteAppServiceException
     */
    public List<String> listFiles(
            final String path) throws SuiteAppServiceException {
        final ListFiles listFiles = new ListFiles(this.account, this.securityTokenManager, this.suiteAppServiceLogger, path);
        return listFiles.listFiles();
    }

    /**
     * Import files
     * 
     * @param projectFolder
     * @param filePaths
     * @param excludeProperties
     * @throws SuiteAppServiceException
     */
    public void importFiles(
            final File projectFolder,
            final List<String> filePaths, boolean excludeProperties) throws SuiteAppServiceException {
        // Defaults the SAP flag to false.
        importFiles(projectFolder, filePaths, excludeProperties, false);
    }

    /**
     * Import files
     * 
     * @param projectFolder
     * @param filePaths
     * @param excludeProperties
     * @param allowForSap
     * @throws SuiteAppServiceException
     */
    public void importFiles(
            final File projectFolder,
            final List<String> filePaths, boolean excludeProperties, boolean allowForSap) throws SuiteAppServiceException {
        final ImportFiles importFiles = new ImportFiles(this.account, this.securityTokenManager, this.suiteAppServiceLogger, projectFolder, filePaths, excludeProperties);
        importFiles.importFiles(allowForSap);
    }

    /**
     * List bundles
     * 
     * @return list of bundle(s)
     * @throws SuiteAppServiceException
     */
    public List<String> listBundles() throws SuiteAppServiceException {
        final ListBundles listBndls = new ListBundles(this.account, this.securityTokenManager, this.suiteAppServiceLogger);
        return listBndls.listBundles();
    }

    /**
     * Import bundle
     * 
     * @param bundleId
     * @return stream of ZIP file
     * @throws Exception
     */
    public InputStream importBundle(
            final String bundleId) throws Exception {
        final ImportBundle importBndl = new ImportBundle(this.account, this.securityTokenManager, this.suiteAppServiceLogger, bundleId);
        return importBndl.importBundle();
    }

    /**
     * List Configurations
     * 
     * @return list of configurations
     * @throws SuiteAppServiceException
     */
    public List<String> listConfigurations() throws SuiteAppServiceException {
        final ListConfigurations listConfigs = new ListConfigurations(this.account, this.securityTokenManager, this.suiteAppServiceLogger);
        return listConfigs.listConfigurations();
    }

    /**
     * Import configurations
     * 
     * @param configurations
     * @return stream of ZIP file
     * @throws SuiteAppServiceException
     */
    public InputStream importConfigurations(
            final List<String> configurations) throws SuiteAppServiceException {
        final ImportConfigurations importConfigs =
                new ImportConfigurations(
                        this.account,
                        this.securityTokenManager,
                        this.suiteAppServiceLogger,
                        configurations);
        return importConfigs.importConfigurations();
    }

    /**
     * Issue token
     * 
     * @param roleId
     *            NetSuite internal id
     * @return Token
     * @throws SuiteAppServiceException
     */
    public Token issueToken(
            final long roleId) throws SuiteAppServiceException {
        final IssueToken issueToken = new IssueToken(this.account, this.securityTokenManager);
        return issueToken.issueToken(roleId);
    }

    /**
     * Revoke specified token
     * 
     * @param roleId
     *            NetSuite internal id
     * @param token
     * @throws SuiteAppServiceException
     */
    public void revokeToken(
            final long roleId,
            final Token token) throws SuiteAppServiceException {
        final RevokeToken revokeToken = new RevokeToken(this.account, this.securityTokenManager, token);
        revokeToken.revokeToken(roleId);
    }

    /**
     * Stores token
     * 
     * @param roleId
     *            NetSuite internal id
     * @param token
     * @param saveTokenImpl
     * @throws SuiteAppServiceException
     */
    public void saveToken(
            final String roleId,
            final Token token,
            final SaveToken saveTokenImpl) throws SuiteAppServiceException {
        // Only the token key and secret are handed to the store, together with the account; the
        // caller-supplied implementation decides where they go.
        saveTokenImpl.saveToken(this.account, roleId, token.getTokenKey(), token.getTokenSecret());
    }

    /**
     * Create ACP project in workspace
     * 
     * @param parentFolder
     * @param suiteAppName
     *            display name
     * @return project folder
     * @throws SuiteAppServiceException
     */
    public File createProject(File parentFolder, String suiteAppName) throws SuiteAppServiceException {
        // Defaults overwrite to false, so an existing project is not replaced.
        return this.createProject(parentFolder, suiteAppName, false);
    }

    /**
     * Create ACP project in workspace
     * 
     * @param parentFolder
     * @param suiteAppName
     *            display name
     * @param overwrite
     *            replace if already exists
     * @return project folder
     * @throws SuiteAppServiceException
     */
    public File createProject(File parentFolder, String suiteAppName, boolean overwrite) throws SuiteAppServiceException {
        final CreateNewProject createNewProject = new CreateNewProject(parentFolder);
        return createNewProject.createAcp(suiteAppName, overwrite);
    }

    /**
     * Create SAP project in workspace
     * 
     * @param parentFolder
     * @param publisherId
     * @param projectId
     * @param projectName
     * @param projectVersion
     * @return SAP project folder
     * @throws SuiteAppServiceException
     */
    public File createProject(
            File parentFolder,
            String publisherId,
            String projectId,
            String projectName,
            String projectVersion) throws SuiteAppServiceException {
        // Defaults overwrite to false, as the ACP overload does.
        return this.createProject(parentFolder, publisherId, projectId, projectName, projectVersion, false);
    }

    /**
     * Create sap project in workspace
     * 
     * @param parentFolder
     * @param publisherId
     * @param projectId
     * @param projectName
     * @param projectVersion
     * @param overwrite
     * @return sap project folder
     * @throws SuiteAppServiceException
     */
    public File createProject(
            File parentFolder,
            String publisherId,
            String projectId,
            String projectName,
            String projectVersion,
            boolean overwrite) throws SuiteAppServiceException {
        final CreateNewProject createNewProject = new CreateNewProject(parentFolder);
        return createNewProject.createSap(publisherId, projectId, projectName, projectVersion, overwrite);
    }

    /**
     * Upload file(s) to account.
     * 
     * @param projectFolder
     * @param filesToUploadPathList
     *            path should be specified from project folder root.
     * @return upload files result
     * @throws SuiteAppServiceException
     */
    public List<UploadFileResult> uploadFiles(
            final File projectFolder,
            final List<String> filesToUploadPathList) throws SuiteAppServiceException {
        // Unlike most operations here, no token manager is passed to the upload delegates.
        final UploadFilesToAccount uploadFiles = new UploadFilesToAccount(this.account, this.suiteAppServiceLogger, projectFolder);
        return uploadFiles.uploadFiles(filesToUploadPathList);
    }

    /**
     * Upload folders to account.
     * 
     * @param projectFolder
     * @param foldersToUploadPathList
     *            paths of the folders to upload.
     * @param recursive
     *            if true performs upload of all folders and files in selection.
     * @return upload files result
     * @throws SuiteAppServiceException
     */
    public List<UploadFileResult> uploadFolders(
            File projectFolder,
            List<String> foldersToUploadPathList,
            boolean recursive) throws SuiteAppServiceException {
        final UploadFoldersToAccount uploadFolders =
                new UploadFoldersToAccount(this.account, this.suiteAppServiceLogger, projectFolder);
        return uploadFolders.uploadFolders(foldersToUploadPathList, recursive);
    }
}

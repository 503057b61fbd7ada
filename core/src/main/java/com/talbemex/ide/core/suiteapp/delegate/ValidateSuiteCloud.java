package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.NullProgressMonitor;
import com.talbemex.ide.core.account.AccountVerificationService;
import com.talbemex.ide.core.authentication.service.OAuth2Service;
import com.talbemex.ide.core.authentication.service.introspect.IntrospectService;
import com.talbemex.ide.core.credentials.repository.AccountCredentialsRepository;
import com.talbemex.ide.core.runtime.ExecutionEnvironmentContext;
import com.talbemex.ide.core.runtime.SdfCommands;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.services.AccountCredentialsService;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SdfIndexUtil;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.sdf.validation.AttributeFileValidator;
import com.talbemex.ide.core.sdf.validation.DeployFileValidator;
import com.talbemex.ide.core.sdf.validation.DeploymentPreferenceFileValidator;
import com.talbemex.ide.core.sdf.validation.FeaturesFileValidator;
import com.talbemex.ide.core.sdf.validation.ManifestValidator;
import com.talbemex.ide.core.sdf.validation.SdfObjectParser;
import com.talbemex.ide.core.sdf.validation.SdfObjectValidator;
import com.talbemex.ide.core.sdf.validation.error.BaseSdfObjectError;
import com.talbemex.ide.core.sdf.validation.error.EspFileNotAllowed;
import com.talbemex.ide.core.sdf.validation.error.FileReferencedAttributeFileMissing;
import com.talbemex.ide.core.sdf.validation.error.GenericDoesNotExists;
import com.talbemex.ide.core.sdf.validation.error.MissingMandatoryFolderError;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.index.DeployFile;
import com.talbemex.ide.core.suiteapp.index.DeployFiles;
import com.talbemex.ide.core.suiteapp.index.ScanDeployFile;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.core.suiteapp.index.SdfIndexCache;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.ListUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.context.ValidateLocalContext;
import com.talbemex.suiteapp.context.ValidateServerContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * SuiteApp:SuiteCloud validation suite wrapper
 */
public final class ValidateSuiteCloud extends AbstractSuiteCloudService {

    /**
     * Server path that validation uploads are posted to.
     */
    public static final String VALIDATE_APP_HANDLER_SERVLET_URL = "/app/suiteapp/devframework/idevalidationhandler.nl";
    /**
     * Appended to the workspace path to form the key for the index cache.
     */
    private static final String SUITECLOUD_FOLDER = "/suiteapp";
    private File workspaceFolder;
    private float frameworkVersion;
    private boolean needToIndexSdfProject;
    private String authId;

    /**
     * Local mode constructor
     * @param workspaceFolder
     * @param frameworkVersion
     * @param needToIndexSdfProject
     * @param executionEnvironmentContext
     */
    protected ValidateSuiteCloud(File workspaceFolder,
            float frameworkVersion,
            boolean needToIndexSdfProject,
            ExecutionEnvironmentContext executionEnvironmentContext) {
        // Local mode: whether indexing happens is the caller's choice. When it is off, a cached
        // index for the project must already exist. No account is used, so no account services.
        super(null, null, null, null, null);
        this.workspaceFolder = workspaceFolder;
        this.frameworkVersion = frameworkVersion;
        this.needToIndexSdfProject = needToIndexSdfProject;
    }

    /**
     * Server mode constructor
     * @param authId the auth ID whose stored credentials sign in to the account
     * @param serviceLogger
     * @param workspaceFolder
     * @param executionEnvironmentContext
     */
    protected ValidateSuiteCloud(AccountCredentialsService accountCredentialsService,
            AccountVerificationService accountVerificationService, OAuth2Service oAuth2Service,
            IntrospectService introspectService, AccountCredentialsRepository accountCredentialsRepository,
            String authId, SuiteCloudServiceLogger serviceLogger,
            File workspaceFolder,
            ExecutionEnvironmentContext executionEnvironmentContext) {
        // Server mode always re-indexes. frameworkVersion is not set here, so it keeps its default
        // of 0.
        super(accountCredentialsService, accountVerificationService, oAuth2Service, introspectService,
                accountCredentialsRepository);
        setSuiteCloudServiceLogger(serviceLogger);
        setExecutionEnvironmentContext(executionEnvironmentContext);
        this.authId = authId;
        this.workspaceFolder = workspaceFolder;
        this.needToIndexSdfProject = true;
    }

    /**
     * Looks up the cached index for the project, keyed by the workspace's suiteapp folder and the
     * project folder's last path segment. When indexing is enabled, every given file is scanned
     * into that index, and a file whose relative path ends in deploy.xml also replaces the index's
     * deploy file list. With indexing off, the cached index is returned as it stands.
     */
    private SdfIndex getSdfIndex(File sdfProject, Collection<File> sdfObjectFiles) throws Exception {
        String sdfProjectPath = sdfProject.getAbsolutePath();
        SdfIndex sdfIndex = SdfIndexCache.getSdfIndex(
                workspaceFolder.getAbsolutePath() + SUITECLOUD_FOLDER,
                sdfProjectPath.substring(sdfProjectPath.lastIndexOf(File.separator) + 1));
        if (needToIndexSdfProject) {
            for (File sdfObjectFile : sdfObjectFiles) {
                // A new scanner is built for each file, and all of them write into the same shared
                // index.
                ScanScriptIds scanner = new ScanScriptIds(sdfProject, sdfIndex);
                scanner.scanFile(sdfObjectFile);
                String relativePath = FileUtil.getRelativePath(sdfProject, sdfObjectFile);
                if (relativePath != null && relativePath.endsWith("deploy.xml")) {
                    sdfIndex.setDeployFiles(ScanDeployFile.scan(sdfProject, sdfObjectFile));
                }
            }
        }
        return sdfIndex;
    }

    /**
     * Validates a project on the server, using the given Account Specific Values setting.
     * @param validateServerContext
     * @param sdfIndex
     * @return OperationResult<List<String>> with the server response
     * @throws Exception
     */
    @SuppressWarnings("resource")
	public OperationResult<List<String>> validateServer(ValidateServerContext validateServerContext, SdfIndex sdfIndex) throws Exception {
        // If required, zip up the project
        File projectZipFile = getProjectZipFile(validateServerContext.getProjectFolder(), sdfIndex);

        // Login to SuiteApp account
        initialize(authId);

        InputStream inputStream = null;

        try {
            Map<String, String[]> parametersUpload = getParametersUpload(validateServerContext.isApplyContentProtection(),
                    validateServerContext.getAccountSpecificValues());
            inputStream = upload(VALIDATE_APP_HANDLER_SERVLET_URL, projectZipFile, parametersUpload,
                    SdfCommands.VALIDATE);

            List<String> lines = ListUtil.inputStreamToStringList(inputStream);

            logServerResponse(lines);

            OperationResult<List<String>> result;
            // The server reply decides the status. On an error reply, all the lines are kept as
            // error messages. On success, the same lines are the result value.
            if (isErrorResponse(lines)) {
                result = new OperationResult<List<String>>(OperationResult.Status.ERROR);
                result.setResultMessage(Messages.msg_validate_has_errors_notification);
                result.addErrorMessages(lines);
            } else {
                result = new OperationResult<List<String>>(OperationResult.Status.SUCCESS, lines);
                result.setResultMessage(Messages.msg_validate_successful_notification);
            }
            return result;

        } catch (Exception e) {
            throw new SuiteCloudServiceException(e.getMessage());
        } finally {
            // The response stream is closed on every path. It is still null if the upload failed,
            // and closeQuietly accepts that.
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * A folder is zipped together with its index data. Any other input is assumed to already be
     * the project zip and is uploaded unchanged.
     */
    private File getProjectZipFile(File projectFolderOrZipFile, SdfIndex sdfIndex) throws IOException, Exception {
        File projectZipFile;
        if (projectFolderOrZipFile.isDirectory()) {
            projectZipFile = SuiteCloudUtil.zip(workspaceFolder, projectFolderOrZipFile, sdfIndex,
                    new NullProgressMonitor());
        } else {
            projectZipFile = projectFolderOrZipFile;
        }
        return projectZipFile;
    }

    /**
     * Performs a local validation
     * @param validateLocalContext
     * @return an OperationResult<Map<File,List<BaseSdfObjectError>>> with the collection of SDF files and the corresponding error messages
     */
    public OperationResult<Map<File, List<BaseSdfObjectError>>> validateLocal(ValidateLocalContext validateLocalContext) {

        Map<File, List<BaseSdfObjectError>> errs = new HashMap<File, List<BaseSdfObjectError>>();
        OperationResult<Map<File, List<BaseSdfObjectError>>> operationResult = null;
        File sdfProject = null;

        try {

            // Check if it is necessary to unzip the project
            if (validateLocalContext.getProjectFolderOrZipFile().isDirectory()) {
                sdfProject = validateLocalContext.getProjectFolderOrZipFile();
            } else {
                sdfProject = new File(FileDeletionManager.getInstance().getTempDirectory(),
                        FilenameUtils.getBaseName(validateLocalContext.getProjectFolderOrZipFile().getName()));
                FileUtil.unzip(validateLocalContext.getProjectFolderOrZipFile(), sdfProject);
            }

            // Unzip the default metadata needed for the project validations
            unzipSuiteAppMetadata();

            errs.putAll(validateSdfProject(sdfProject, validateLocalContext.getSdfObjectFiles(),
                    validateLocalContext.getAccountSpecificValuesSeverity(),
                    validateLocalContext.isApplyContentProtection()));
            operationResult = new OperationResult<Map<File, List<BaseSdfObjectError>>>(OperationResult.Status.SUCCESS,
                    errs);
            operationResult.setResultMessage(Messages.msg_validate_successful_notification);

            return operationResult;

        } catch (Exception e) {
            Log.debug(e);
            operationResult = new OperationResult<Map<File, List<BaseSdfObjectError>>>(OperationResult.Status.ERROR);
            operationResult.setResultMessage(Messages.msg_validate_has_errors_notification);
            operationResult.addErrorMessage(e.getMessage());
            return operationResult;
        } finally {
            // Cleanup
            if (sdfProject != null && !validateLocalContext.getProjectFolderOrZipFile().isDirectory()) {
                sdfProject.delete();
            }
        }
    }

    /**
     * The index must be built before the manifest check, because that check asks the index whether
     * manifest.xml exists rather than asking the disk.
     */
    private Map<File, List<BaseSdfObjectError>> validateSdfProject(File sdfProject, final List<File> sdfObjectFiles,
            String accountSpecificValuesSeverity, boolean applyContentProtection) throws Exception {

        // Get the list of files that must be validated
        Collection<File> sdfObjs = getObjectsToValidate(sdfProject, sdfObjectFiles, applyContentProtection);

        // Create a SdfIndex instance which references to the sdfProject
        SdfIndex sdfIdx = getSdfIndex(sdfProject, sdfObjs);

        // Validate that manifest.xml exist
        Map<File, List<BaseSdfObjectError>> manifestErrors = validateManifestExist(sdfProject, sdfIdx);

        // If the manifest does not exist, the local validation must stop and show this error
        if (manifestErrors != null && !manifestErrors.isEmpty()) {
            return manifestErrors;
        }

        // Otherwise, local validation must continue to validate the rest of the SDF project
        Map<File, List<BaseSdfObjectError>> errs = new HashMap<File, List<BaseSdfObjectError>>();
        boolean isACProject = SuiteCloudUtil.isCustomizationProject(sdfProject);

        // Validate the project
        errs.put(sdfProject, validateProjectLevel(sdfProject, sdfIdx, isACProject));

        // Validate every object contained in the project
        errs.putAll(validateSdfObjects(sdfIdx, sdfProject, new ArrayList<File>(sdfObjs),
                accountSpecificValuesSeverity));

        // Validate every file-referenced file property
        errs.putAll(validateMissingFilePropertyReference(sdfProject, isACProject));

        return errs;
    }

    private Map<File, List<BaseSdfObjectError>> validateManifestExist(File sdfProject, SdfIndex sdfIdx) {
        Map<File, List<BaseSdfObjectError>> errorList = new HashMap<File, List<BaseSdfObjectError>>();
        if (!sdfIdx.fileExists("manifest.xml")) {
            List<BaseSdfObjectError> projErrs = new ArrayList<BaseSdfObjectError>();
            projErrs.add(new GenericDoesNotExists("manifest.xml"));
            errorList.put(sdfProject, projErrs);
        }
        return errorList;
    }

    /**
     * If the sdfObjectFiles param is null, all the objects and files in the SDF project will be validated.
     * If, on the contrary, this parameter has a value, only those that it contains plus the manifest.xml and deploy.xml
     * will be validated
     * 
     * @param sdfProject the SDF project to validate
     * @param initialObjectFiles
     * @param applyContentProtection
     * @return a list of the SDF object files that need to be validated.
     */
    private Collection<File> getObjectsToValidate(File sdfProject, List<File> initialObjectFiles,
            boolean applyContentProtection) {

        Collection<File> sdfObjs = initialObjectFiles;
        if (sdfObjs == null) {
            // Identify and add all the files contained in the SDF project:
            sdfObjs = extractObjectsFromSdfProject(sdfProject);
        }

        // Add the manifest.xml file
        File manifestFile = new File(
                sdfProject.getAbsolutePath() + File.separator + "manifest.xml");
        if (manifestFile.exists()) {
            sdfObjs.add(manifestFile);
        }

        // Add the deploy.xml file
        File buildFile = new File(
                sdfProject.getAbsolutePath() + File.separator + "deploy.xml");
        if (buildFile.exists()) {
            sdfObjs.add(buildFile);
        }

        // Add the hiding.xml file, if apply
        File hidingFile = new File(sdfProject.getAbsolutePath() + File.separator + "InstallationPreferences"
                + File.separator + "hiding.xml");
        // hiding.xml and locking.xml are validated only when content protection is requested. The
        // other extra files are added whenever they exist.
        if (applyContentProtection && hidingFile.exists()) {
            sdfObjs.add(hidingFile);
        }

        // Add the locking.xml file, if apply
        File lockingFile = new File(sdfProject.getAbsolutePath() + File.separator + "InstallationPreferences"
                + File.separator + "locking.xml");
        if (applyContentProtection && lockingFile.exists()) {
            sdfObjs.add(lockingFile);
        }

        // Add the scriptidchanges.xml file, if apply
        File scriptIdChangesFile = new File(
                sdfProject.getAbsolutePath() + File.separator + "scriptidchanges.xml");
        if (scriptIdChangesFile.exists()) {
            sdfObjs.add(scriptIdChangesFile);
        }

        // Add the features.xml file, if apply
        File featuresFile = new File(sdfProject.getAbsolutePath() + File.separator + "AccountConfiguration"
                + File.separator + "features.xml");
        if (featuresFile.exists()) {
            sdfObjs.add(featuresFile);
        }

        return sdfObjs;
    }

    /**
     * Builds the full list of files to validate when the caller named none. Listed files are taken
     * as they are; listed folders are walked recursively. Deploy entries that do not exist on disk
     * are skipped without an error.
     */
    private Collection<File> extractObjectsFromSdfProject(final File sdfProject) {
        Collection<File> sdfObjs = new ArrayList<File>();

        List<File> deployedFileList = getFilePathListInDeployFile(sdfProject);

        for (File deployedFile : deployedFileList) {
            if (!deployedFile.exists()) { // The file exists in the deploy.xml but not in the sdf project
                continue;
            }
            if (deployedFile.isFile()) {
                sdfObjs.add(deployedFile);
                continue; // No need to go deeper
            }
            // Get all the subfiles
            sdfObjs.addAll(FileUtils.listFiles(deployedFile, new IOFileFilter() {
                @Override
                public boolean accept(File file) {
                    String relativePath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(sdfProject, file));
                    // Below Objects/ only .xml files are collected. Anywhere else only attribute
                    // files are collected, so other File Cabinet content is not validated as an
                    // object.
                    if (relativePath != null && relativePath.startsWith("Objects/")) {

                        // Under the Objects folder:
                        // all folders and xml files are accepted
                        if (file.isDirectory()) {
                            return true;
                        }
                        return (!file.isDirectory() && file.getName().endsWith(".xml"));
                    } else {
                        // Not under the Objects folder
                        // Just get the attribute files:
                        return SdfCustomObjectUtil.isAttributeFile(sdfProject, file);
                    }
                }

                @Override
                public boolean accept(File dir, String name) {
                    return false;
                }
            }, TrueFileFilter.INSTANCE));
        }
        return sdfObjs;
    }

    /**
     * Turns the paths listed in deploy.xml into absolute files. A fresh scan of deploy.xml is used
     * when indexing is enabled; otherwise the deploy files come from the cached index. Only the
     * first deploy entry is read. The result is empty when there is no deploy data.
     */
    private List<File> getFilePathListInDeployFile(File sdfProject) {
        DeployFiles deployFiles;
        if (needToIndexSdfProject) { // Rescan the deploy.xml file
            deployFiles = ScanDeployFile.scan(sdfProject, new File(sdfProject, "deploy.xml"));
        } else { // Use cached index
            deployFiles = SdfIndexUtil.getSdfIndex(workspaceFolder, sdfProject.getName()).getDeployFiles();
        }

        List<File> deployPaths = new ArrayList<File>();
        if (deployFiles != null && deployFiles.getDeployFiles() != null && deployFiles.getDeployFiles().size() > 0) {
            // The TreeSet drops duplicate paths and sorts them, so a folder path comes before the
            // longer paths that start with it, and the prefix check below can skip them.
            Set<String> deployFilePaths = new TreeSet<String>();

            if (deployFiles.getDeployFiles().get(0).getDeployFileFilePaths() != null) {
                deployFilePaths.addAll(deployFiles.getDeployFiles().get(0).getDeployFileFilePaths().getPaths());
            }

            if (deployFiles.getDeployFiles().get(0).getDeployFileObjectPaths() != null) {
                deployFilePaths.addAll(deployFiles.getDeployFiles().get(0).getDeployFileObjectPaths().getPaths());
            }

            Set<String> addedPaths = new TreeSet<String>();
            for (String pathString : deployFilePaths) {
                String absolutePath = FileUtil.forceForwardSlash(sdfProject.getAbsolutePath() + "/" + pathString)
                        .replace("~/", "");
                if (absolutePath.endsWith("*")) {
                    absolutePath = absolutePath.replace("*", "");
                }

                // Skip this path if it lies under an already added path
                if (!pathAlreadyAdded(addedPaths, absolutePath)) {
                    File file = new File(absolutePath);
                    deployPaths.add(file);
                    addedPaths.add(absolutePath);
                }
            }
        }
        return deployPaths;
    }

    /**
     * Plain string prefix test against every path kept so far. It is linear in the number of kept
     * paths.
     */
    private boolean pathAlreadyAdded(Set<String> addedPaths, String pathToCheck) {
        for (String path : addedPaths) {
            if (pathToCheck.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each file is matched against the checks in a fixed order: manifest.xml, then deploy.xml,
     * then its object type. So manifest and deploy files never reach the type-specific validators,
     * even if they would match one.
     */
    private Map<File, List<BaseSdfObjectError>> validateSdfObjects(SdfIndex sdfIndex, File sdfProject,
            List<File> sdfObjectFiles, String accountSpecificValuesSeverity) throws Exception {

        Map<File, List<BaseSdfObjectError>> errs = new HashMap<File, List<BaseSdfObjectError>>();
        for (File sdfObj : sdfObjectFiles) {

            // Test if the validated file is manifest.xml
            boolean manifestFile = "manifest.xml".equals(FileUtil.getRelativePath(sdfProject, sdfObj));

            // Test whether the validated file is deploy.xml
            boolean deployFile = SuiteCloudUtil.isBuildFile(sdfObj);

            // Obtain the type of the SDF object file
            SdfCodeCompletion.ObjectType objectType = getObjectType(sdfProject, sdfObj);

            // Create a SdfObjectParser instance with the SDF object to obtain all necessary information
            SdfObjectParser sdfObjParser = new SdfObjectParser(sdfObj, workspaceFolder.getAbsolutePath(),
                    frameworkVersion, objectType);

            if (manifestFile) {
                // This case requires a special validator

                errs.put(sdfObj, validateManifestFile(sdfProject, sdfObj, sdfObjParser, sdfIndex));

            } else if (deployFile) {

                errs.put(sdfObj, validateDeployFile(sdfProject, sdfObj, sdfObjParser, sdfIndex));

            } else {
                // General validation
                if (objectType.equals(SdfCodeCompletion.ObjectType.MEDIA_TYPE)) {
                    // If the SDF object is a property file, use the specific validator
                    errs.put(sdfObj, validateAttributeFile(sdfProject, sdfObj, sdfObjParser, sdfIndex));
                } else if (objectType.equals(SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE)) {//Features type
                    // If the SDF object is a features file, use the specific validator
                    errs.put(sdfObj, validateFeaturesObject(sdfProject, sdfObj, sdfObjParser, sdfIndex,
                            accountSpecificValuesSeverity));
                } else if (objectType.equals(SdfCodeCompletion.ObjectType.PREFERENCE_TYPE)) { //Deployment Preference file
                    // If the SDF object is a deployment preference file, use the specific validator
                    errs.put(sdfObj, validateDeploymentPreferenceFile(sdfProject, sdfObj, sdfObjParser, sdfIndex));
                } else { //Rest of object types
                    // Rest of cases use the default validator
                    errs.put(sdfObj, validateSdfObject(sdfProject, sdfObj, sdfObjParser, sdfIndex,
                            accountSpecificValuesSeverity));
                }
            }
        }
        return errs;
    }

    /**
     * The order matters: a property file is MEDIA_TYPE even if a later check would also accept it.
     * RECORD_TYPE is the fallback, so every file gets some type.
     */
    private SdfCodeCompletion.ObjectType getObjectType(File sdfProject, File sdfObj) {
        // A file with property extension is not an Record SDF object
        if (SuiteCloudUtil.fileIsPropertyFile(sdfObj)) {
            return SdfCodeCompletion.ObjectType.MEDIA_TYPE;
        }

        // Check if it is a Features SDF Custom Object file
        if (SdfCustomObjectUtil.isFeaturesObject(sdfProject, sdfObj)) {
            return SdfCodeCompletion.ObjectType.GROUP_ITEM_TYPE;
        }

        // Check if it is a Deployment Preference SDF Custom Object file
        if (SdfCustomObjectUtil.isDeploymentPreferenceObject(sdfProject, sdfObj)) {
            return SdfCodeCompletion.ObjectType.PREFERENCE_TYPE;
        }

        return SdfCodeCompletion.ObjectType.RECORD_TYPE;
    }

    /**
     * Customization projects reject scriptidchanges.xml and patch.xml at the root. Every project
     * requires deploy.xml and an Objects folder.
     */
    private List<BaseSdfObjectError> validateProjectLevel(File sdfProject, SdfIndex sdfIndex,
            boolean customizationProject) {
        List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
        if (customizationProject) { // ACP
            // scriptidchanges.xml is not allowed
            errs.addAll(validateNotAllowedFile(
                    FileUtil.getRelativePath(sdfProject, new File(sdfProject, "scriptidchanges.xml")), sdfIndex));
            // patch.xml is not allowed
            errs.addAll(validateNotAllowedFile(
                    FileUtil.getRelativePath(sdfProject, new File(sdfProject, "patch.xml")), sdfIndex));
        }
        errs.addAll(validateMandatoryFile("deploy.xml", sdfIndex));
        errs.addAll(validateMandatoryFolders(sdfProject));
        return errs;

    }

    /**
     * Reports attribute files whose target file is gone. The search root depends on the project
     * kind: the SuiteScripts folder for customization projects, and the project's SuiteApps folder
     * otherwise. If that folder does not exist, the result is empty with no error.
     */
    private Map<File, List<BaseSdfObjectError>> validateMissingFilePropertyReference(File sdfProject,
            boolean customizationProject) {
        Map<File, List<BaseSdfObjectError>> errs = new HashMap<File, List<BaseSdfObjectError>>();

        File resourceFilesDir = new File(sdfProject,
                SuiteCloudUtil.getFileCabinetSuiteScriptsFolderRelativePath());

        if (!customizationProject) { // SuiteApp
            resourceFilesDir = new File(sdfProject,
                    SuiteCloudUtil.getFileCabinetSuiteAppsProjectFolderRelativePath(sdfProject));
        }

        if (!resourceFilesDir.exists()) {
            return errs;
        }

        // List all the attribute files
        Collection<File> listOfFiles = FileUtils.listFiles(resourceFilesDir,
                new String[] { ".attr.xml".substring(1) }, true);
        for (File file : listOfFiles) {
            // We will skip .folder.attr.xml
            if (file.getName().startsWith(".folder")) {
                continue;
            }
            // Test if there is a missing reference
            if (!fileReferenceIsMissing(file)) {
                continue;
            }

            List<BaseSdfObjectError> objErrs = new ArrayList<BaseSdfObjectError>();
            objErrs.add(new FileReferencedAttributeFileMissing());
            errs.put(file, objErrs);

        }
        return errs;
    }

    /**
     * An attribute file sits one folder below the file it describes. Example:
     * /A/.attributes/foo.js.attr.xml refers to /A/foo.js. The name must contain ".attr.xml"; the
     * caller's extension filter ensures this.
     */
    private boolean fileReferenceIsMissing(File attributeFile) {
        File attribFolderParentFolder = attributeFile.getParentFile().getParentFile();
        File fileRef = new File(attribFolderParentFolder,
                attributeFile.getName().substring(0, attributeFile.getName().lastIndexOf(".attr.xml")));
        return !fileRef.exists();
    }

    private List<BaseSdfObjectError> validateMandatoryFolders(File sdfProject) {
        List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();

        boolean hasObjectsFolder = false;

        // With FalseFileFilter for files, only directories are returned, all the way down, and the
        // starting folder itself is included. That is why the project root is skipped below.
        Collection<File> listOfFolders = FileUtils.listFilesAndDirs(sdfProject, FalseFileFilter.INSTANCE,
                TrueFileFilter.INSTANCE);

        for (File folder : listOfFolders) {
            if (sdfProject.getAbsolutePath().equals(folder.getAbsolutePath())) {
                continue;
            }
            // Relative Path
            String relativeFolderPath = FileUtil.forceForwardSlash(FileUtil.getRelativePath(sdfProject, folder));
            // Only a top-level Objects folder counts. The comparison is exact and case-sensitive
            // on the forward-slash relative path.
            if ("Objects".equals(relativeFolderPath)) {
                hasObjectsFolder = true;
            }
        }

        if (!hasObjectsFolder) {
            errs.add(new MissingMandatoryFolderError("Objects"));
        }
        return errs;
    }

    private List<BaseSdfObjectError> validateMandatoryFile(String relativePath, SdfIndex sdfIndex) {
        List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
        if (!sdfIndex.fileExists(relativePath)) {
            errs.add(new GenericDoesNotExists(relativePath));
        }
        return errs;

    }

    private List<BaseSdfObjectError> validateNotAllowedFile(String relativePath, SdfIndex sdfIndex) {
        List<BaseSdfObjectError> errs = new ArrayList<BaseSdfObjectError>();
        if (sdfIndex.fileExists(relativePath)) {
            errs.add(new EspFileNotAllowed(relativePath));
        }
        return errs;

    }

    /**
     * The manifest validator alone gets the service logger. The index has to be set before
     * validate(), which reads it.
     */
    private List<BaseSdfObjectError> validateManifestFile(File sdfProject, File sdfObjectFile,
            SdfObjectParser sdfObjectParser, SdfIndex sdfIndex) throws Exception {
        // Create the ManifestValidator instance
        ManifestValidator manifestValidator = new ManifestValidator(sdfProject, workspaceFolder.getAbsolutePath(),
                frameworkVersion, sdfObjectFile, sdfObjectParser, getSuiteCloudServiceLogger());
        manifestValidator.setSdfIndex(sdfIndex);

        // Validate the manifest.xml file:
        manifestValidator.validate();

        return manifestValidator.getErrors();
    }

    /**
     * Records, and any other type not matched above, use the default validator, with the severity
     * setting for account-specific values.
     */
    private List<BaseSdfObjectError> validateSdfObject(File sdfProject, File sdfObjectFile,
            SdfObjectParser sdfObjectParser, SdfIndex sdfIndex, String accountSpecificValuesSeverity)
            throws Exception {
        // Create the SdfObjectValidator instance
        SdfObjectValidator validator = new SdfObjectValidator(workspaceFolder.getAbsolutePath(), frameworkVersion,
                sdfProject, sdfObjectFile, sdfObjectParser, accountSpecificValuesSeverity);

        // Validate the object file
        validator.setSdfIndex(sdfIndex);

        return validator.validateSdfObjectFile();
    }

    private List<BaseSdfObjectError> validateFeaturesObject(File sdfProject, File sdfObjectFile,
            SdfObjectParser sdfObjectParser, SdfIndex sdfIndex, String accountSpecificValues)
            throws Exception {
        // Create the FeaturesFileValidator instance
        FeaturesFileValidator validator = new FeaturesFileValidator(workspaceFolder.getAbsolutePath(),
                frameworkVersion, sdfProject, sdfObjectFile, sdfObjectParser, accountSpecificValues);

        // Validate the object file
        validator.setSdfIndex(sdfIndex);

        return validator.validateSdfObjectFile();
    }

    private List<BaseSdfObjectError> validateDeployFile(File project, File sdfObjectFile,
            SdfObjectParser sdfObjectParser, SdfIndex sdfIndex) throws Exception {
        // Create the DeployFileValidator instance
        DeployFileValidator deployFileValidator = new DeployFileValidator(project, workspaceFolder.getAbsolutePath(),
                frameworkVersion, sdfObjectFile, sdfObjectParser);
        deployFileValidator.setSdfIndex(sdfIndex);

        // Validate the deploy file
        deployFileValidator.validate();

        return deployFileValidator.getErrors();
    }

    // This method validates a property file
    private List<BaseSdfObjectError> validateAttributeFile(File project, File sdfObjectFile,
            SdfObjectParser sdfObjectParser, SdfIndex sdfIndex) throws Exception {
        // Create the AttributeFileValidator instance
        AttributeFileValidator attribFileValidator = new AttributeFileValidator(project,
                workspaceFolder.getAbsolutePath(), frameworkVersion, sdfObjectFile, sdfObjectParser);
        attribFileValidator.setSdfIndex(sdfIndex);

        // Validate the attribute file
        attribFileValidator.validate();

        return attribFileValidator.getErrors();
    }

    // This method validates a deployment preference file
    private List<BaseSdfObjectError> validateDeploymentPreferenceFile(File project, File sdfObjectFile,
            SdfObjectParser sdfObjectParser, SdfIndex sdfIndex) throws Exception {
        // Create the DeploymentPreferenceFileValidator instance
        DeploymentPreferenceFileValidator deploymentPrefFileValidator = new DeploymentPreferenceFileValidator(project,
                workspaceFolder.getAbsolutePath(), frameworkVersion, sdfObjectFile, sdfObjectParser);
        deploymentPrefFileValidator.setSdfIndex(sdfIndex);

        // Validate the deployment preference file
        deploymentPrefFileValidator.validate();

        return deploymentPrefFileValidator.getErrors();
    }

    /**
     * Metadata is unpacked only when its version folder is missing. An existing folder is reused
     * as is, even if it is only partly filled.
     */
    private void unzipSuiteAppMetadata() throws Exception {
        // Unzip the metadata
        File workspaceMetadataDefaultFolder = new File(SdfMetadataUtils
                .getMetadataFileParentFolderPath(workspaceFolder.getAbsolutePath(), frameworkVersion));
        if (!workspaceMetadataDefaultFolder.exists()) {
            workspaceMetadataDefaultFolder.mkdirs();

            SdfMetadataUtils.unzipSdfMetadata(workspaceMetadataDefaultFolder);
        }
    }

}

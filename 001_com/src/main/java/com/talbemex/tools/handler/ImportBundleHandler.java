/*
 * Imports a bundle from the account and turns it into an account customization project in the
 * chosen folder. execute first checks that the folder may take the import, then asks the user to
 * type YES, downloads the bundle as a zip stream and unzips it into a temp folder. The status.xml
 * read from the zip decides whether a second confirmation is needed, because object warnings
 * require the user to agree again. After that the unzipped files are copied into the project,
 * missing standard folders and manifest and deploy files are created, and the dependencies the
 * service finds are logged and added. The temp folder and stream are released in a finally block
 * whether the import finishes or stops early.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SuiteAppIndexUtil;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.delegate.AddDependencies;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.FileInfo;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.ObjectInfo;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.Status;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.Summary;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.Warning;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.WarningList;
import com.talbemex.ide.core.suiteapp.delegate.listobjects.ObjectReference;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

@CliCommand(name = "importbundle", description = "Import a bundle and convert it to an Account Customization project.")
public class ImportBundleHandler extends AbstractAccountCommandLineHandler {

    /**
     * Mandatory and bound from the p or project option, or through setProjectDirectory; the rest
     * of the class reads the folder through the inherited getProjectFolder().
     */
    @CliOption(opt = "p", option = "project", usage = "c:/project/", description = "Folder to import the bundle into. Account details will be loaded from a .sdf file inside this folder if it exists. Overrides the previously set default project folder.", defaultOption = true, mandatory = true)
    private String projectDirectory;

    /**
     * Passed to the service's importBundle and shown in the success message, so one run imports
     * exactly one bundle.
     */
    @CliOption(opt = "bundleid", description = "The bundle id. Used to specify which bundle to import.", usage = "123", mandatory = true, type = CliOption.Type.SINGLE)
    private String bundleId;

    /**
     * By default, ImportBundle will use the Default Logger. The Logger can be changed by setting a new Logger from the setLogger()
     * method.
     */
    @Override
    protected void initializeServiceLogger() {
        setLogger(new DefaultSuiteAppServiceLogger());
    }

    @Override
    public void execute() throws Exception {
        // The parent setup runs before the logger, account, token manager and project folder are
        // read through the inherited getters below.
        super.execute();

        SuiteAppServiceLogger serviceLogger = getLogger();

        // Validation runs before the service is built and before any prompt, so an unsuitable
        // folder aborts with a SuiteAppServiceException before anything is downloaded.
        validate();

        SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager());

        File projectFolder = getProjectFolder();

        // A fixed subfolder name under the deletion manager's temp directory; the finally block
        // deletes it whatever path execute takes after the download.
        File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(), "importBundle");

        // YES is the expected answer handed to the prompt; returning here happens before the
        // stream is opened, so nothing needs cleanup yet.
        boolean userConfirmedOverwrite = CommandLineUtil.prompt(Messages.bind(Messages.msg_existing_files_will_be_overwritten, new String[] { Messages.msg_type_yes_to_continue }), "YES");
        if (!userConfirmedOverwrite) {
            return;
        }

        // The stream is checked for null inside the try, so the finally block still runs;
        // closeQuietly from Commons IO accepts a null stream.
        InputStream is = suiteAppService.importBundle(bundleId);

        try {
            if (is == null) {
                serviceLogger.logError(Messages.msg_bundle_import_unsuccessful);
                return;
            }

            FileUtil.unzip(is, tempDir);

            File statusFile = new File(tempDir, "status.xml");

            // Parses status.xml from the unzipped bundle into a Status, with the related warning,
            // summary and info classes passed alongside it.
            Status status = (Status) XStreamUtil.fromXML(true, FileUtils.readFileToString(statusFile), Status.class, FileInfo.class, ObjectInfo.class, WarningList.class, Summary.class, Warning.class);

            // When the user declines the object-warning prompt, nothing is copied and the finally
            // block removes the unzipped files.
            if (userContinue(status)) {

                // status.xml has to go before the copy, because copyImportBundleFilesToDestination
                // copies every file still under tempDir into the project.
                FileUtils.deleteQuietly(statusFile);

                serviceLogger.logInfo(Messages.bind(Messages.msg_bundle_successfully_imported, new String[] { bundleId, projectFolder.getAbsolutePath() }));
                serviceLogger.logInfo("");

                logWarnings(serviceLogger, status);
                serviceLogger.logInfo("");

                // The order matters: files are copied first, so folders and manifest and deploy
                // files are only generated where the bundle did not supply them, and dependencies
                // run last so the project index they use includes the copied files.
                copyImportBundleFilesToDestination(serviceLogger, tempDir);
                generateMissingFolders(projectFolder);
                generateDeployAndManifestFiles(projectFolder);
                addDependencies(suiteAppService, serviceLogger, projectFolder);
            }
        } finally {
            FileUtils.deleteQuietly(tempDir);
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Object warnings are logged before file warnings; both lists come from the same Status parsed
     * from status.xml.
     */
    private void logWarnings(SuiteAppServiceLogger serviceLogger, Status status) {
        logWarnings(serviceLogger, status.getObjects().getWarnings(), true);
        logWarnings(serviceLogger, status.getFiles().getWarnings(), false);
    }

    /**
     * A null warning list, a null inner list or no warnings logs nothing; otherwise each warning
     * uses the object format with message, record type and display id, or the file format with
     * message and file path.
     */
    private void logWarnings(SuiteAppServiceLogger serviceLogger, WarningList warnings, boolean objectWarning) {
        if (warnings != null && warnings.getWarningList() != null && warnings.hasWarnings()) {
            for (Warning warning : warnings.getWarningList()) {
                if (objectWarning) {
                    serviceLogger.logWarning(Messages.bind(Messages.msg_bundle_flagged_object, new String[] { warning.getMessage(), warning.getRecordType(), warning.getDisplayId() }));
                } else {
                    serviceLogger.logWarning(Messages.bind(Messages.msg_bundle_flagged_file, new String[] { warning.getMessage(), warning.getFilePath() }));
                }
            }
        }
    }

    /**
     * Lists every file under the temp folder recursively and maps each to the same relative path
     * under the project, so tempDir/Objects/a.xml lands at project/Objects/a.xml and is logged as
     * Objects/a.xml. Existing writable files are overwritten, existing read-only files are skipped
     * and reported, and new files are copied.
     */
    private void copyImportBundleFilesToDestination(SuiteAppServiceLogger serviceLogger, File sourceFolder) throws IOException {
        Collection<File> srcFiles = FileUtils.listFiles(sourceFolder, null, true);

        List<File> readOnlyFiles = new ArrayList<File>();
        List<String> importedComponents = new ArrayList<String>();

        for (File srcFile : srcFiles) {
            File destFile = new File(getProjectFolder(), FileUtil.getRelativePath(sourceFolder, srcFile));
            // The logged path is taken relative to the project folder, so it matches the path
            // inside the bundle rather than an absolute path.
            String relativeFilePath = FileUtil.getRelativePath((getProjectFolder()), destFile);

            if (destFile.exists()) {
                if (destFile.canWrite()) {
                    importedComponents.add(relativeFilePath);
                    FileUtils.copyFile(srcFile, destFile);
                } else {
                    readOnlyFiles.add(destFile);
                }
            } else {
                importedComponents.add(relativeFilePath);
                FileUtils.copyFile(srcFile, destFile);
            }
        }

        logImportedComponents(serviceLogger, importedComponents);
        logReadOnlyFiles(serviceLogger, readOnlyFiles);
    }

    /**
     * With an empty list a single "no components imported" message replaces the header and list.
     */
    private void logImportedComponents(SuiteAppServiceLogger serviceLogger, List<String> importedComponents) {
        if (importedComponents.size() == 0) {
            serviceLogger.logInfo(Messages.msg_no_bundle_components_imported);
            return;
        }

        serviceLogger.logInfo(Messages.msg_following_bundle_components_imported);

        for (String importedComponent : importedComponents) {
            serviceLogger.logInfo(importedComponent);
        }
    }

    /**
     * Logs nothing when every target was writable; otherwise the header, one absolute path per
     * skipped file, and a blank separator line.
     */
    private void logReadOnlyFiles(SuiteAppServiceLogger serviceLogger, List<File> readOnlyFiles) {
        if (readOnlyFiles.size() == 0) {
            return;
        }

        serviceLogger.logInfo(Messages.msg_following_files_objects_are_read_only);

        for (File readOnlyFile : readOnlyFiles) {
            serviceLogger.logInfo(readOnlyFile.getAbsolutePath());
        }

        serviceLogger.logInfo("");
    }

    private void validate() throws IOException, SuiteAppServiceException {
        validateProjectFolder();
    }

    /**
     * An empty folder always passes. A non-empty folder passes only if its manifest.xml has
     * project type ACCOUNTCUSTOMIZATION, or, without a manifest, if its single entry is the .sdf
     * file; anything else throws.
     */
    private void validateProjectFolder() throws IOException, SuiteAppServiceException {
        if (!FileUtil.folderIsEmpty(getProjectFolder())) {
            File manifestFile = new File(getProjectFolder(), "manifest.xml");

            if (manifestFile.exists()) {
                ManifestModel manifestModel = new ManifestModel(manifestFile);

                if (!"ACCOUNTCUSTOMIZATION".equals(manifestModel.getProjectType())) {
                    throw new SuiteAppServiceException(Messages.msg_import_bundle_only_for_acp_or_empty_folder);
                }

            } else if (!onlyDotSdfFileInTheFolder(getProjectFolder())) {
                throw new SuiteAppServiceException(Messages.msg_import_bundle_only_for_acp_or_empty_folder);
            }
        }
    }

    /**
     * Checks the project folder itself: true when it has exactly one entry and a .sdf file exists
     * there, which means that one entry is the .sdf file.
     */
    private boolean onlyDotSdfFileInTheFolder(File folder) {
        if (getProjectFolder().list().length == 1 && new File(getProjectFolder(), ".sdf").exists()) {
            return true;
        }
        return false;
    }

    /**
     * The service computes the missing dependencies from the default SDF metadata and a fresh
     * index of the project. An empty result returns before any header is logged and before
     * addDependencies is called. Otherwise the dependencies are logged by kind and then added
     * using a second fresh index.
     */
    private void addDependencies(SuiteAppService suiteAppService, SuiteAppServiceLogger serviceLogger, File projectFolder) throws Exception {
        List<String> dependenciesToBeAdded = suiteAppService.listDependencies(unzipDefaultSdfMetadata(), projectFolder, SuiteAppIndexUtil.indexProject(projectFolder));

        if (dependenciesToBeAdded.size() == 0) {
            return;
        }

        serviceLogger.logInfo("");
        serviceLogger.logInfo(Messages.msg_following_dependencies_added_to_manifest);

        List<String> featureDependencies = new ArrayList<String>();
        List<String> fileRefDependencies = new ArrayList<String>();
        List<ObjectReference> objRefDependencies = new ArrayList<ObjectReference>();

        // Splits the flat dependency list into the three output lists passed in, which are filled
        // in place for the logging below.
        AddDependencies.getSpecificDependenciesFromListDependencies(dependenciesToBeAdded, true, featureDependencies, fileRefDependencies, objRefDependencies);

        logDependency(serviceLogger, Messages.lbl_features, featureDependencies);
        logDependency(serviceLogger, Messages.lbl_files, fileRefDependencies);
        logObjectDependency(serviceLogger, Messages.lbl_objects, objRefDependencies);

        suiteAppService.addDependencies(getTemporaryWorkspaceFolder(), projectFolder, SuiteAppIndexUtil.indexProject(projectFolder));
    }

    private void logDependency(SuiteAppServiceLogger serviceLogger, String header, List<String> dependencies) {
        if (dependencies.size() == 0) {
            return;
        }

        serviceLogger.logInfo(header);

        for (String dependency : dependencies) {

            String output = dependency;
            // Every colon is replaced, so a dependency written as a:b is shown as a - b; entries
            // without a colon are logged unchanged.
            if (dependency.contains(":")) {
                output = output.replaceAll(":", " - ");
            }

            serviceLogger.logInfo(output);
        }

        serviceLogger.logInfo("");
    }

    /**
     * Builds one line per reference and logs them all in a single call. The appid prefix appears
     * only when present, so lines read appid=X,scriptid=Y or just scriptid=Y.
     */
    private void logObjectDependency(SuiteAppServiceLogger serviceLogger, String header, List<ObjectReference> objectReferenceDependencies) {
        if (objectReferenceDependencies.size() == 0) {
            return;
        }

        serviceLogger.logInfo(header);

        StringBuilder info = new StringBuilder();
        for (ObjectReference objectReferenceDependency : objectReferenceDependencies) {
            if (objectReferenceDependency.getAppId() != null) {
                info.append("appid=").append(objectReferenceDependency.getAppId()).append(",");
            }
            info.append("scriptid=").append(objectReferenceDependency.getScriptId());
            info.append("\n");
        }

        serviceLogger.logInfo(info.toString());
        serviceLogger.logInfo("");
    }

    private void generateDeployAndManifestFiles(File projectFolder) throws IOException {
        createFile(projectFolder, "manifest.xml", getManifestFileContents());
        createFile(projectFolder, "deploy.xml", getDeployFileContents());
    }

    /**
     * An existing regular file at this path is left unchanged, so a manifest or deploy file copied
     * from the bundle or already in the project is kept; the File is returned in either case.
     */
    private File createFile(File parentFolder, String filename, String fileContents) throws IOException {
        File file = new File(parentFolder, filename);

        // Write the file if it is missing or if a directory is in its place.
        if (!file.exists() || file.exists() && file.isDirectory()) {
            FileUtils.writeStringToFile(file, fileContents);
        }

        return file;
    }

    private String getManifestFileContents() {
        // The project type written here is ACCOUNTCUSTOMIZATION, the value validateProjectFolder
        // requires, so a later import into the same folder passes validation.
        StringBuilder sb = new StringBuilder("<manifest projecttype=\"ACCOUNTCUSTOMIZATION\">\n");
        sb.append("    <projectname></projectname>\n");
        sb.append("    <frameworkversion>1.0</frameworkversion>\n");
        sb.append("</manifest>");

        return sb.toString();
    }

    private String getDeployFileContents() {
        // The deploy paths point at FileCabinet/SuiteScripts and Objects, the folders
        // generateMissingFolders creates.
        StringBuilder sb = new StringBuilder("<deploy>\n");
        sb.append("    <files>\n");
        sb.append("        <path>~/FileCabinet/SuiteScripts/*</path>\n");
        sb.append("    </files>\n");
        sb.append("    <objects>\n");
        sb.append("        <path>~/Objects/*</path>\n");
        sb.append("    </objects>\n");
        sb.append("</deploy>");

        return sb.toString();
    }

    /**
     * Creates the standard project folders if they are missing.
     * 
     * @param projectFolder
     */
    private void generateMissingFolders(File projectFolder) {
        createFolder(projectFolder, "Objects");

        // FileCabinet is created before SuiteScripts because File.mkdir creates only one level and
        // needs the parent to exist.
        File fileCabinetFolder = createFolder(projectFolder, "FileCabinet");
        createFolder(fileCabinetFolder, "SuiteScripts");
    }

    /**
     * Create the folder if it does not exist.
     * 
     * @param parentFolder Parent folder of folderName.
     * @param folderName Folder to create.
     * @return the folder
     */
    private File createFolder(File parentFolder, String folderName) {
        File folder = new File(parentFolder, folderName);

        if (!folder.exists() || folder.exists() && !folder.isDirectory()) {
            folder.mkdir();
        }

        return folder;
    }

    /**
     * If there are object warnings, then prompt the user whether they wish to continue.
     * 
     * @param status
     * @return whether to continue the import
     */
    private boolean userContinue(Status status) {
        // Only object warnings trigger this prompt; file warnings alone let the import continue,
        // though both kinds appear in the prompt text.
        WarningList warnings = status.getObjects().getWarnings();
        if (warnings != null && warnings.getWarningList() != null && warnings.hasWarnings()) {
            String warningMessage = Messages.bind(Messages.msg_bundle_contains_unsupported_objects_confirmation, getWarningMessage(status));

            return CommandLineUtil.prompt(warningMessage, "YES");
        }

        return true;
    }

    /**
     * userContinue calls this only when object warnings exist, so the object text is non-null
     * there and the file text, when present, follows after a newline.
     */
    private String getWarningMessage(Status status) {
        String objWarningMessage = getWarningMessage(status.getObjects().getWarnings(), true);
        String fileWarningMessage = getWarningMessage(status.getFiles().getWarnings(), false);

        if (objWarningMessage == null && fileWarningMessage == null) {
            return null;
        }

        if (objWarningMessage != null && fileWarningMessage == null) {
            return objWarningMessage;
        }

        if (objWarningMessage != null && fileWarningMessage != null) {
            return new StringBuilder(objWarningMessage).append("\n").append(fileWarningMessage).toString();
        }

        return null;
    }

    /**
     * Warnings are appended back to back with no separator added here; null is returned when there
     * is nothing to report.
     */
    private String getWarningMessage(WarningList warnings, boolean objectWarning) {
        if (warnings != null && warnings.getWarningList() != null && warnings.hasWarnings()) {
            StringBuilder errMsg = new StringBuilder();

            for (Warning warning : warnings.getWarningList()) {
                if (objectWarning) {
                    errMsg.append(Messages.bind(Messages.msg_bundle_flagged_object, new String[] { warning.getMessage(), warning.getRecordType(), warning.getDisplayId() }));
                } else {
                    errMsg.append(Messages.bind(Messages.msg_bundle_flagged_file, new String[] { warning.getMessage(), warning.getFilePath() }));
                }
            }

            return errMsg.toString();
        }

        return null;
    }

    @Override
    public boolean needAccount() {
        return true;
    }

    /**
     * The setters let callers outside the command line set the values the option annotations would
     * otherwise bind.
     */
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setProjectDirectory(String projectDirectory) {
        this.projectDirectory = projectDirectory;
    }

}

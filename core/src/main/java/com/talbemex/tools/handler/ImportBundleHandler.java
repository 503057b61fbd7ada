/*
 * Imports a bundle from the account into a local account-customization project folder. execute
 * first checks that the folder is empty, holds only .sdf, or already has an ACCOUNTCUSTOMIZATION
 * manifest, then asks the user to confirm overwriting, downloads the bundle as a zip and unpacks
 * it into a temp folder. The status.xml inside is parsed into a Status whose object warnings may
 * prompt a second confirmation. On yes, bundle files are copied over new or writable project
 * files, standard folders and manifest/deploy files are created where absent, and missing
 * dependencies are listed and added. After the download, the finally block removes the temp folder
 * and closes the stream however execute ends.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.FileInfo;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.ObjectInfo;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.Status;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.Summary;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.Warning;
import com.talbemex.ide.core.suiteapp.delegate.importbundle.WarningList;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.Dependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FeatureDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.FileDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.ObjectDependency;
import com.talbemex.ide.core.suiteapp.delegate.listdependencies.PlatformExtensionDependency;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.XStreamUtil;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.DependenciesContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/** @see https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674233.html */
@CliCommand(
    name = "importbundle",
    description = "Imports a bundle as an Account Customization project.",
    helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674233.html",
    loggerName = CommandLoggerName.IMPORT_BUNDLE,
    availableInIntegrationMode = false)
public class ImportBundleHandler extends AbstractAccountCommandLineHandler {

  @CliOption(
      opt = "p",
      option = "project",
      usage = "c:/project/",
      description = "Set the folder or zipped file containing the project. It overrides the default project.",
      defaultOption = true,
      mandatory = true,
      availableInIntegrationMode = false)
  private String projectDirectory;

  /**
   * Mandatory single-value bundle ID, passed unchanged to importBundle and echoed in the success
   * message.
   */
  @CliOption(
      opt = "bundleid",
      description = "Specify the bundle ID of the bundle you want to import.",
      usage = "123",
      mandatory = true,
      type = CliOption.Type.SINGLE)
  private String bundleId;

  public ImportBundleHandler(final AbstractSuiteCloudServiceLogger logger) {
    super(logger);
  }

  @Override
  public OperationResult execute() throws Exception {
    SuiteCloudServiceLogger serviceLogger = getLogger();

    // Validation runs before any prompt or service call, so a folder holding another project type
    // fails without contacting the account.
    validate();

    SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(),
        getSecurityTokenManager(), getExecutionEnvironmentContext());
    File projectFolder = getProjectFolder();
    // Fixed subfolder under the shared temp directory; the finally block deletes it whether the
    // import succeeds, is declined at the warning prompt or throws.
    File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(), "importBundle");
    String messageToPrompt = Messages.bind(Messages.msg_existing_files_will_be_overwritten,
        new String[]{Messages.msg_type_yes_to_continue});

    // Declining the overwrite prompt returns an empty result before anything is downloaded, so no
    // stream or temp folder exists yet.
    if (!CommandLineUtil.prompt(messageToPrompt, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
      return new DummyOperationResult();
    }

    // The download happens only after confirmation; the stream is closed quietly in the finally
    // block, which also covers the null case below.
    InputStream is = suiteCloudService.importBundle(getAuthId(), bundleId);

    try {
      // A null stream means the service returned no bundle; an error is logged, but the command
      // still returns a normal empty result rather than throwing.
      if (is == null) {
        serviceLogger.logError(Messages.msg_bundle_import_unsuccessful);
        return new DummyOperationResult(); // bundle Import is unsuccessful
      }
      FileUtil.unzip(is, tempDir);

      // status.xml is the import report packed in the zip; it is parsed here and deleted before
      // copying, so it never lands in the project.
      File statusFile = new File(tempDir, "status.xml");
      String statusStr = FileUtils.readFileToString(statusFile);
      // The listed classes tell XStreamUtil which types the nested file, object, warning-list,
      // summary and warning elements map onto.
      Status status = (Status) XStreamUtil.fromXML(true, statusStr, Status.class, FileInfo.class, ObjectInfo.class,
          WarningList.class, Summary.class, Warning.class);

      // A bundle with object warnings gets a second prompt; declining leaves the project untouched
      // while the temp folder is still removed.
      if (userContinue(status)) {
        FileUtils.deleteQuietly(statusFile);
        serviceLogger.logInfo(Messages.bind(Messages.msg_bundle_successfully_imported,
            new String[]{bundleId, projectFolder.getAbsolutePath()}));
        serviceLogger.logInfo("");
        logWarnings(serviceLogger, status);
        serviceLogger.logInfo("");
        // Copying runs before folders and manifest/deploy files are generated, so bundle-supplied
        // versions of those files are kept, because createFile never overwrites an existing file.
        copyImportBundleFilesToDestination(serviceLogger, tempDir);
        generateMissingFolders(projectFolder);
        generateDeployAndManifestFiles(projectFolder);
        // Runs last because it indexes the project as now written, including the copied objects
        // and the generated manifest.
        addDependencies(suiteCloudService, serviceLogger, projectFolder);
      }
    } finally {
      FileUtils.deleteQuietly(tempDir);
      IOUtils.closeQuietly(is);
    }

    return new DummyOperationResult();
  }

  /**
   * Object warnings are logged before file warnings; both lists come from the same parsed status.
   */
  private void logWarnings(SuiteCloudServiceLogger serviceLogger, Status status) {
    logWarnings(serviceLogger, status.getObjects().getWarnings(), true);
    logWarnings(serviceLogger, status.getFiles().getWarnings(), false);
  }

  /**
   * A null list, a null inner list or no warnings all mean nothing is logged. Object warnings show
   * message, record type and display ID; file warnings show message and file path.
   */
  private void logWarnings(SuiteCloudServiceLogger serviceLogger, WarningList warnings, boolean objectWarning) {
    if (warnings == null || warnings.getWarningList() == null || !warnings.hasWarnings()) {
      return;
    }

    for (Warning warning : warnings.getWarningList()) {
      if (objectWarning) {
        serviceLogger.logWarning(Messages.bind(Messages.msg_bundle_flagged_object,
            new String[]{warning.getMessage(), warning.getRecordType(),
            warning.getDisplayId()}));
      } else {
        serviceLogger.logWarning(Messages.bind(Messages.msg_bundle_flagged_file,
            new String[]{warning.getMessage(), warning.getFilePath()}));
      }
    }
  }

  /**
   * Maps every file under the unpacked bundle to the same relative path under the project folder.
   * For example, temp/Objects/a.xml becomes project/Objects/a.xml and is listed as Objects/a.xml.
   * New files and writable existing files are overwritten; read-only targets are skipped and
   * collected.
   */
  private void copyImportBundleFilesToDestination(SuiteCloudServiceLogger serviceLogger, File sourceFolder)
      throws IOException {

    // A null extension filter lists files of every type, and the true flag recurses into
    // subfolders.
    Collection<File> srcFiles = FileUtils.listFiles(sourceFolder, null, true);
    List<File> readOnlyFiles = new ArrayList<>();
    List<String> importedComponents = new ArrayList<>();

    for (File srcFile : srcFiles) {
      File destFile = new File(getProjectFolder(), FileUtil.getRelativePath(sourceFolder, srcFile));
      // Recomputed against the project folder so the log shows project-relative paths.
      String relativeFilePath = FileUtil.getRelativePath(getProjectFolder(), destFile);

      if (destFile.exists()) {
        if (destFile.canWrite()) {
          importedComponents.add(relativeFilePath);
          FileUtils.copyFile(srcFile, destFile);
        } else {
          // Read-only targets are neither copied nor counted as imported; they are reported
          // separately afterwards.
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
   * An empty list logs a single nothing-imported message in place of the header.
   */
  private void logImportedComponents(SuiteCloudServiceLogger serviceLogger, List<String> importedComponents) {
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
   * Absolute paths are logged so the user can locate each skipped file; nothing is printed when
   * none were skipped.
   */
  private void logReadOnlyFiles(SuiteCloudServiceLogger serviceLogger, List<File> readOnlyFiles) {
    if (readOnlyFiles.size() == 0) {
      return;
    }

    serviceLogger.logInfo(Messages.msg_following_files_objects_are_read_only);

    for (File readOnlyFile : readOnlyFiles) {
      serviceLogger.logInfo(readOnlyFile.getAbsolutePath());
    }
    serviceLogger.logInfo("");
  }

  private void validate() throws IOException, SuiteCloudServiceException {
    validateProjectFolder();
  }

  /**
   * A non-empty folder passes only when its manifest has project type ACCOUNTCUSTOMIZATION, or
   * when its single entry is .sdf; any other content throws. An empty folder passes and receives a
   * generated manifest later.
   */
  private void validateProjectFolder() throws IOException, SuiteCloudServiceException {

    if (!FileUtil.folderIsEmpty(getProjectFolder())) {
      File manifestFile = new File(getProjectFolder(), "manifest.xml");
      if (manifestFile.exists()) {
        ManifestModel manifestModel = new ManifestModel(manifestFile);
        if (!"ACCOUNTCUSTOMIZATION".equals(manifestModel.getProjectType())) {
          throw new SuiteCloudServiceException(Messages.msg_import_bundle_only_for_acp_or_empty_folder);
        }
      } else if (!onlyDotSdfFileInTheFolder()) {
        throw new SuiteCloudServiceException(Messages.msg_import_bundle_only_for_acp_or_empty_folder);
      }
    }
  }

  /**
   * True only when the folder has exactly one entry and a .sdf path exists, so that entry must be
   * .sdf; requireNonNull throws if list() returns null, as it does for a path that is not a
   * readable directory.
   */
  private boolean onlyDotSdfFileInTheFolder() {
    return Objects.requireNonNull(getProjectFolder().list()).length == 1
        && new File(getProjectFolder(), ".sdf").exists();
  }

  /**
   * Indexes the project and asks the service which dependencies are missing; when some are, logs
   * them grouped by kind and then asks the service to add them. A failed listing or an empty set
   * is returned as is, with nothing logged or added.
   */
  private OperationResult<Set<Dependency>> addDependencies(SuiteCloudService suiteCloudService,
      SuiteCloudServiceLogger serviceLogger, File projectFolder) throws Exception {

    DependenciesContext listMissingDependenciesContext = new DependenciesContext.Builder()
        .withProjectFolder(projectFolder)
        .withSdfIndex(new SuiteCloudIndexService().indexProject(projectFolder))
        .build();

    OperationResult<Set<Dependency>> listMissingDependenciesResult = suiteCloudService
        .listMissingDependencies(listMissingDependenciesContext);
    if (!OperationResult.Status.SUCCESS.equals(listMissingDependenciesResult.getStatus())) {
      return listMissingDependenciesResult;
    }

    Set<Dependency> dependencies = listMissingDependenciesResult.getData();
    if (dependencies.size() == 0) {
      return listMissingDependenciesResult;
    }

    serviceLogger.logInfo("");
    serviceLogger.logInfo(Messages.msg_dependencies_added_to_manifest);

    // Each set keeps one dependency subclass; a dependency of any other type falls into no group
    // and is not logged.
    Set<Dependency> featureDependencies =
        dependencies.stream().filter(d -> d instanceof FeatureDependency).collect(Collectors.toSet());
    Set<Dependency> objectReferenceDependencies =
        dependencies.stream().filter(d -> d instanceof ObjectDependency).collect(Collectors.toSet());
    Set<Dependency> fileReferenceDependencies =
        dependencies.stream().filter(d -> d instanceof FileDependency).collect(Collectors.toSet());

    Set<Dependency> bundleReferenceDependencies =
        dependencies.stream().filter(d -> d instanceof PlatformExtensionDependency).collect(Collectors.toSet());

    // Groups are logged in the order features, files, objects, bundles; an empty group prints
    // nothing.
    logDependency(serviceLogger, Messages.lbl_features, featureDependencies);
    logDependency(serviceLogger, Messages.lbl_files, fileReferenceDependencies);
    logDependency(serviceLogger, Messages.lbl_objects, objectReferenceDependencies);
    logDependency(serviceLogger, Messages.lbl_bundles, bundleReferenceDependencies);

    // A second index of the same folder is built for the add call instead of reusing the first
    // one.
    DependenciesContext context = new DependenciesContext.Builder()
        .withProjectFolder(getProjectFolder())
        .withSdfIndex(new SuiteCloudIndexService().indexProject(projectFolder))
        .build();

    return suiteCloudService.addDependencies(context);
  }


  /**
   * Prints the header, then every string each dependency yields with each colon turned into " - ",
   * so "a:b" prints as "a - b"; the group ends with a blank line.
   */
  private <T extends Dependency> void logDependency(SuiteCloudServiceLogger serviceLogger, String header,
      Set<T> dependencies) {
    if (dependencies.size() == 0) {
      return;
    }
    serviceLogger.logInfo(header);

    for (Dependency dependency : dependencies) {
      for (String output : dependency.getDependencyString()) {
        if (output.contains(":")) {
          output = output.replaceAll(":", " - ");
        }
        serviceLogger.logInfo(output);
      }
    }
    serviceLogger.logInfo("");
  }

  /**
   * Builds one multi-line block in which each entry reads appid=X,scriptid=Y, or just scriptid=Y
   * when the app ID is null, followed by a newline; the whole block is logged as one message.
   */
  private void logObjectDependency(SuiteCloudServiceLogger serviceLogger, String header,
      List<ObjectDependency> objectReferenceDependencies) {
    if (objectReferenceDependencies.size() == 0) {
      return;
    }

    serviceLogger.logInfo(header);

    StringBuilder info = new StringBuilder();
    for (ObjectDependency objectReferenceDependency : objectReferenceDependencies) {
      if (objectReferenceDependency.getAppId() != null) {
        info.append("appid=").append(objectReferenceDependency.getAppId()).append(",");
      }
      info.append("scriptid=").append(objectReferenceDependency.getScriptId());
      info.append("\n");
    }

    serviceLogger.logInfo(info.toString());
    serviceLogger.logInfo("");
  }

  /**
   * Writes minimal manifest and deploy files only where none exist, so a bundle that shipped its
   * own keeps them.
   */
  private void generateDeployAndManifestFiles(File projectFolder) throws IOException {
    createFile(projectFolder, "manifest.xml", getManifestFileContents());
    createFile(projectFolder, "deploy.xml", getDeployFileContents());
  }

  /**
   * Writes only when the path is absent or is a directory; an existing regular file is left as it
   * is.
   */
  private File createFile(File parentFolder, String filename, String fileContents) throws IOException {
    File file = new File(parentFolder, filename);
    if (file.exists() && file.isDirectory() || !file.exists()) {
      FileUtils.writeStringToFile(file, fileContents);
    }
    return file;
  }

  /**
   * Minimal manifest with an empty project name, whose projecttype equals the value
   * validateProjectFolder checks for.
   */
  private String getManifestFileContents() {
    StringBuilder sb = new StringBuilder("<manifest projecttype=\"ACCOUNTCUSTOMIZATION\">\n");
    sb.append("    <projectname></projectname>\n");
    sb.append("    <frameworkversion>1.0</frameworkversion>\n");
    sb.append("</manifest>");
    return sb.toString();
  }

  /**
   * The deploy paths cover everything under FileCabinet/SuiteScripts and Objects, the same folders
   * generateMissingFolders creates.
   */
  private String getDeployFileContents() {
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
   * FileCabinet is created before SuiteScripts because mkdir does not create missing parent
   * folders.
   */
  private void generateMissingFolders(File projectFolder) {
    createFolder(projectFolder, "Objects");

    File fileCabinetFolder = createFolder(projectFolder, "FileCabinet");
    createFolder(fileCabinetFolder, "SuiteScripts");
  }

  /**
   * mkdir is called whenever the path is not a directory; an existing directory is returned
   * unchanged.
   */
  private File createFolder(final File parentFolder, final String folderName) {
    File folder = new File(parentFolder, folderName);
    if ((!folder.exists() && !folder.isDirectory()) || (folder.exists() && !folder.isDirectory())) {
      folder.mkdir();
    }
    return folder;
  }

  /**
   * Only object warnings trigger this confirmation; file warnings alone let the import continue
   * without asking.
   */
  private boolean userContinue(Status status) {
    WarningList warnings = status.getObjects().getWarnings();
    if (warnings != null && warnings.getWarningList() != null && warnings.hasWarnings()) {
      final String warningMessage = Messages.bind(Messages.msg_bundle_contains_unsupported_objects_confirmation,
          getWarningMessage(status));
      return CommandLineUtil.prompt(warningMessage, CoreConstants.VALID_LOWERCASE_YES_ANSWERS);
    }
    return true;
  }

  /**
   * Its only caller runs it after object warnings are found, so the object text is non-null there,
   * and any file warnings are appended after a newline.
   */
  private String getWarningMessage(Status status) {
    String objWarningMessage = getWarningMessage(status.getObjects().getWarnings(), true);
    String fileWarningMessage = getWarningMessage(status.getFiles().getWarnings(), false);

    if (objWarningMessage == null && fileWarningMessage == null) {
      return null;
    } else if (objWarningMessage != null && fileWarningMessage == null) {
      return objWarningMessage;
    } else {
      if (objWarningMessage != null) {
        return objWarningMessage + "\n" + fileWarningMessage;
      } else {
        return null;
      }
    }
  }

  /**
   * Concatenates each warning's formatted text with no separator between entries, and returns null
   * under the same empty conditions in which logWarnings logs nothing.
   */
  private String getWarningMessage(WarningList warnings, boolean objectWarning) {
    if (warnings == null || warnings.getWarningList() == null || !warnings.hasWarnings()) {
      return null;
    }

    StringBuilder errMsg = new StringBuilder();
    for (Warning warning : warnings.getWarningList()) {
      if (objectWarning) {
        errMsg.append(Messages.bind(Messages.msg_bundle_flagged_object,
            new String[]{warning.getMessage(), warning.getRecordType(),
            warning.getDisplayId()}));
      } else {
        errMsg.append(Messages.bind(Messages.msg_bundle_flagged_file,
            new String[]{warning.getMessage(), warning.getFilePath()}));
      }
    }

    return errMsg.toString();
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }

  public void setProjectDirectory(String projectDirectory) {
    this.projectDirectory = projectDirectory;
  }

}

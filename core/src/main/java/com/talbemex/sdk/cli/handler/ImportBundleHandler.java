/*
 * Implements the importbundle command. It first checks that the target folder is empty, has no
 * manifest, or is an account customization project. It then asks the user to confirm overwriting,
 * downloads the bundle as a zip stream, unzips it into a temporary folder and parses its
 * status.xml. If the status carries object warnings the user is asked again; on consent the
 * warnings are logged, the unpacked files are copied into the project, the standard folders,
 * manifest.xml and deploy.xml are created if they are not already there, and missing dependencies
 * are listed and added. The temporary folder and the stream are released in a finally block on
 * every exit taken after the download call returns.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.sdf.services.FileService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.services.XStreamService;
import com.talbemex.ide.core.suiteapp.OperationResult;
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
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.DependenciesContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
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

/**
 * Every return in execute yields OperationResult.empty(), so callers learn of problems only
 * through log output or thrown exceptions.
 */
@CliCommand(name = "importbundle",
            description = "Imports a bundle as an Account Customization project.",
            helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674233.html",
            loggerName = CommandLoggerName.IMPORT_BUNDLE,
            availableInIntegrationMode = false)
public class ImportBundleHandler extends AbstractAccountCommandLineHandler<OperationResult<?>> {

	/**
	 * Mandatory, and marked as the default option so a bare argument can fill it; outside its
	 * setter it is only declared here.
	 */
	@CliOption(opt = "p",
			   option = "project",
			   usage = "c:/project/",
			   description = "Sets the folder or zipped file containing the project." + " It overrides the default project.",
			   defaultOption = true,
			   mandatory = true,
			   availableInIntegrationMode = false)
	private String projectDirectory;

	/**
	 * Passed unchanged to the importBundle service call and into the success message; no format
	 * check on the value is done in this class.
	 */
	@CliOption(opt = "bundleid",
			   description = "Specifies the bundle ID of the bundle you want to import.",
			   usage = "123",
			   mandatory = true,
			   type = CliOption.Type.SINGLE)
	private String bundleId;

	private final FileService fileService;
	private final ProjectService projectService;
	private final CommandLineService commandLineService;
	private final XStreamService xStreamService;
	private final SuiteCloudIndexService suiteCloudIndexService;


	public ImportBundleHandler(SuiteCloudService suiteCloudService,
							   SuiteCloudServiceLogger suiteCloudServiceLogger,
							   FileService fileService,
							   ProjectService projectService,
							   CommandLineService commandLineService,
							   XStreamService xStreamService,
							   SuiteCloudIndexService suiteCloudIndexService) {
		super(suiteCloudService, suiteCloudServiceLogger);
		this.fileService = fileService;
		this.projectService = projectService;
		this.commandLineService = commandLineService;
		this.xStreamService = xStreamService;
		this.suiteCloudIndexService = suiteCloudIndexService;
	}

	@Override
	public OperationResult<?> execute() throws Exception {

		// Runs before any prompt or service call, so an unsuitable project folder throws without
		// downloading anything.
		validate();

		// Unlike importconfiguration, the folder name has no timestamp suffix, so every run reuses
		// the same path; it is removed in the finally block.
		final File tempDir = new File(FileDeletionManager.getInstance().getTempDirectory(), "importBundle");

		final String messageToPrompt = Messages.bind(Messages.msg_existing_files_will_be_overwritten,
				new String[] { Messages.msg_type_yes_to_continue });

		// Declining returns an empty result before the service is contacted; only answers in the
		// lowercase yes set count as consent.
		if (!this.commandLineService.prompt(messageToPrompt, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
			return OperationResult.empty();
		}

		// If this call throws, nothing has been written to tempDir yet, so skipping the finally
		// block loses nothing; a null stream means the service returned no bundle.
		final InputStream is = getSuiteCloudService().importBundle(getAuthId(), this.bundleId);

		try {
			if (is == null) {
				getSuiteCloudServiceLogger().logError(Messages.msg_bundle_import_unsuccessful);
				return OperationResult.empty();
			}

			// The archive is expected to hold status.xml at its root next to the project content.
			this.fileService.unzip(is, tempDir);

			final File statusFile = new File(tempDir, "status.xml");
			// The flag and the listed classes are handed to the XStream service so the nested
			// status elements can be mapped to these types.
			final Status status = (Status) this.xStreamService.fromXML(true, this.fileService.readFileToString(statusFile), Status.class,
					FileInfo.class, ObjectInfo.class, WarningList.class, Summary.class, Warning.class);

			// When the user rejects the object warnings nothing is copied into the project, and
			// the finally block still removes the unpacked files.
			if (userContinue(status)) {
				// Deleted before the copy step so status.xml is not copied into the project along
				// with the bundle content.
				this.fileService.deleteQuietly(statusFile);

				getSuiteCloudServiceLogger().logInfo(Messages.bind(Messages.msg_bundle_successfully_imported,
						new String[] { this.bundleId, getProjectFolder().getAbsolutePath() }));
				getSuiteCloudServiceLogger().logInfo("");

				logWarnings(getSuiteCloudServiceLogger(), status);
				getSuiteCloudServiceLogger().logInfo("");

				// Order matters: files are copied first so the folder and manifest steps only add
				// what the bundle lacked, and dependencies are worked out last from an index of
				// the finished project.
				copyImportBundleFilesToDestination(getSuiteCloudServiceLogger(), tempDir);
				generateMissingFolders();
				generateDeployAndManifestFiles();
				addDependencies();
			}
		} finally {
			// Runs on the null-stream return and on the rejected-warnings path too; closeQuietly
			// tolerates the null stream.
			FileUtils.deleteQuietly(tempDir);
			IOUtils.closeQuietly(is);
		}
		return OperationResult.empty();
	}

	/**
	 * Object warnings are logged before file warnings, each list handled on its own.
	 */
	private void logWarnings(SuiteCloudServiceLogger serviceLogger, Status status) {
		logWarnings(serviceLogger, status.getObjects().getWarnings(), true);
		logWarnings(serviceLogger, status.getFiles().getWarnings(), false);
	}

	/**
	 * A list is skipped when it is null, its backing list is null, or hasWarnings() is false;
	 * object warnings show message, record type and display id, file warnings show message and
	 * path.
	 */
	private void logWarnings(SuiteCloudServiceLogger serviceLogger, WarningList warnings, boolean objectWarning) {
		if (warnings != null && warnings.getWarningList() != null && warnings.hasWarnings()) {
			for (final Warning warning : warnings.getWarningList()) {
				if (objectWarning) {
					serviceLogger.logWarning(Messages.bind(Messages.msg_bundle_flagged_object,
							new String[] { warning.getMessage(), warning.getRecordType(), warning.getDisplayId() }));
				} else {
					serviceLogger.logWarning(Messages.bind(Messages.msg_bundle_flagged_file,
							new String[] { warning.getMessage(), warning.getFilePath() }));
				}
			}
		}
	}

	private void copyImportBundleFilesToDestination(SuiteCloudServiceLogger serviceLogger, File sourceFolder) throws IOException {
		// Lists every file under the temp folder recursively; the null argument applies no
		// extension filter.
		final Collection<File> srcFiles = this.fileService.listFiles(sourceFolder, null, true);
		final List<File> readOnlyFiles = new ArrayList<>();
		final List<String> importedComponents = new ArrayList<>();

		for (final File srcFile : srcFiles) {
			// Maps each source to the same relative path under the project, e.g.
			// tempDir/Objects/a.xml becomes project/Objects/a.xml, then derives that path again
			// relative to the project for the log.
			final File destFile = new File(getProjectFolder(), this.fileService.getRelativePath(sourceFolder, srcFile));
			final String relativeFilePath = this.fileService.getRelativePath(getProjectFolder(), destFile);
			// An existing writable file is overwritten and reported as imported, an existing
			// read-only file is left untouched and reported separately, and a new file is always
			// copied.
			if (destFile.exists()) {
				if (destFile.canWrite()) {
					importedComponents.add(relativeFilePath);
					this.fileService.copyFile(srcFile, destFile);
				} else {
					readOnlyFiles.add(destFile);
				}
			} else {
				importedComponents.add(relativeFilePath);
				this.fileService.copyFile(srcFile, destFile);
			}
		}

		logImportedComponents(serviceLogger, importedComponents);
		logReadOnlyFiles(serviceLogger, readOnlyFiles);
	}

	private void logImportedComponents(SuiteCloudServiceLogger serviceLogger, List<String> importedComponents) {
		// An empty list still prints a message, unlike the read-only list, which logs nothing when
		// empty.
		if (importedComponents.isEmpty()) {
			serviceLogger.logInfo(Messages.msg_no_bundle_components_imported);
			return;
		}

		serviceLogger.logInfo(Messages.msg_following_bundle_components_imported);
		for (final String importedComponent : importedComponents) {
			serviceLogger.logInfo(importedComponent);
		}
	}

	private void logReadOnlyFiles(SuiteCloudServiceLogger serviceLogger, List<File> readOnlyFiles) {
		if (readOnlyFiles.isEmpty()) {
			return;
		}

		serviceLogger.logInfo(Messages.msg_following_files_objects_are_read_only);
		for (final File readOnlyFile : readOnlyFiles) {
			serviceLogger.logInfo(readOnlyFile.getAbsolutePath());
		}
		serviceLogger.logInfo("");
	}

	private void validate() throws IOException, SuiteCloudServiceException {
		validateProjectFolder();
	}

	/**
	 * Returns quietly for an empty folder, a folder without a manifest, or a customization
	 * project; only a folder whose manifest exists but is not a customization project throws.
	 */
	private void validateProjectFolder() throws IOException, SuiteCloudServiceException {
		if (this.fileService.folderIsEmpty(getProjectFolder())) {
			return;
		}

		if (!this.projectService.manifestFileExists(getProjectFolder()) || this.projectService.isCustomizationProject(getProjectFolder())) {
			return;
		}

		throw new SuiteCloudServiceException(Messages.msg_import_bundle_only_for_acp_or_empty_folder);
	}

	/**
	 * True when the folder holds exactly one entry and a .sdf file exists in it; requireNonNull
	 * turns a folder that cannot be listed into an exception.
	 */
	private boolean onlyDotSdfFileInTheFolder() {
		return Objects.requireNonNull(getProjectFolder().list()).length == 1 && new File(getProjectFolder(), ".sdf").exists();
	}

	/**
	 * Indexes the project, asks the service which dependencies are missing, logs them grouped by
	 * kind, then re-indexes and asks the service to add them; a non-success or empty result is
	 * returned as is, before anything is logged or added.
	 */
	private OperationResult<Set<Dependency>> addDependencies() throws Exception {
		final DependenciesContext listMissingDependenciesContext = new DependenciesContext.Builder().withProjectFolder(getProjectFolder())
				.withSdfIndex(this.suiteCloudIndexService.indexProject(getProjectFolder())).build();
		final OperationResult<Set<Dependency>> listMissingDependenciesResult = getSuiteCloudService()
				.listMissingDependencies(listMissingDependenciesContext);

		if (!OperationResult.Status.SUCCESS.equals(listMissingDependenciesResult.getStatus())) {
			return listMissingDependenciesResult;
		}

		final Set<Dependency> dependencies = listMissingDependenciesResult.getData();
		if (dependencies.isEmpty()) {
			// No dependencies to add
			return listMissingDependenciesResult;
		}

		getSuiteCloudServiceLogger().logInfo("");
		getSuiteCloudServiceLogger().logInfo(Messages.msg_dependencies_added_to_manifest);

		// Splits by concrete type; a dependency of any other subtype falls into none of the four
		// sets and is not logged.
		final Set<Dependency> featureDependencies = dependencies.stream().filter(d -> d instanceof FeatureDependency)
				.collect(Collectors.toSet());
		final Set<Dependency> objectReferenceDependencies = dependencies.stream().filter(d -> d instanceof ObjectDependency)
				.collect(Collectors.toSet());
		final Set<Dependency> fileReferenceDependencies = dependencies.stream().filter(d -> d instanceof FileDependency)
				.collect(Collectors.toSet());
		final Set<Dependency> bundleReferenceDependencies = dependencies.stream().filter(d -> d instanceof PlatformExtensionDependency)
				.collect(Collectors.toSet());

		// Printed in the order features, files, objects, bundles, which differs from the order the
		// sets are built in.
		logDependency(getSuiteCloudServiceLogger(), Messages.lbl_features, featureDependencies);
		logDependency(getSuiteCloudServiceLogger(), Messages.lbl_files, fileReferenceDependencies);
		logDependency(getSuiteCloudServiceLogger(), Messages.lbl_objects, objectReferenceDependencies);
		logDependency(getSuiteCloudServiceLogger(), Messages.lbl_bundles, bundleReferenceDependencies);

		// A fresh index is built rather than reusing the earlier one, and the add call receives
		// only the folder and index, not the dependency set computed above.
		final DependenciesContext context = new DependenciesContext.Builder().withProjectFolder(getProjectFolder())
				.withSdfIndex(this.suiteCloudIndexService.indexProject(getProjectFolder())).build();

		return getSuiteCloudService().addDependencies(context);
	}

	private <T extends Dependency> void logDependency(SuiteCloudServiceLogger serviceLogger, String header, Set<T> dependencies) {
		if (dependencies.isEmpty()) {
			return;
		}
		serviceLogger.logInfo(header);
		for (final Dependency dependency : dependencies) {
			for (String output : dependency.getDependencyString()) {
				// Every colon becomes " - " for display, e.g. "a:b" prints "a - b"; the contains
				// check only avoids running the regex when there is no colon.
				if (output.contains(":")) {
					output = output.replaceAll(":", " - ");
				}
				serviceLogger.logInfo(output);
			}
		}
		serviceLogger.logInfo("");
	}

	/**
	 * Manifest first, then deploy; createFile writes each one unless a regular file of that name
	 * already exists, so files the bundle supplied are kept.
	 */
	private void generateDeployAndManifestFiles() throws IOException {
		createFile(getProjectFolder(), "manifest.xml", getManifestFileContents());
		createFile(getProjectFolder(), "deploy.xml", getDeployFileContents());
	}

	private File createFile(File parentFolder, String filename, String fileContents) throws IOException {
		final File file = new File(parentFolder, filename);
		if (file.exists() && file.isDirectory() || !file.exists()) {
			FileUtils.writeStringToFile(file, fileContents);
		}
		return file;
	}

	private String getManifestFileContents() {
		// Declares ACCOUNTCUSTOMIZATION as the project type, with an empty project name and
		// framework version 1.0.
		final StringBuilder sb = new StringBuilder("<manifest projecttype=\"ACCOUNTCUSTOMIZATION\">\n");
		sb.append("    <projectname></projectname>\n");
		sb.append("    <frameworkversion>1.0</frameworkversion>\n");
		sb.append("</manifest>");
		return sb.toString();
	}

	private String getDeployFileContents() {
		// Deploy paths cover everything under FileCabinet/SuiteScripts and Objects, the same
		// folders generateMissingFolders makes.
		final StringBuilder sb = new StringBuilder("<deploy>\n");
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
	 * FileCabinet is created before SuiteScripts because mkdir does not create parent folders.
	 */
	private void generateMissingFolders() {
		createFolder(getProjectFolder(), "Objects");
		final File fileCabinetFolder = createFolder(getProjectFolder(), "FileCabinet");
		createFolder(fileCabinetFolder, "SuiteScripts");
	}

	private File createFolder(File parentFolder, String folderName) {
		final File folder = new File(parentFolder, folderName);
		if (!folder.exists() || folder.exists() && !folder.isDirectory()) {
			folder.mkdir();
		}
		return folder;
	}

	/**
	 * Only object warnings trigger this extra prompt; file warnings alone let the import go on
	 * without asking, though the prompt text includes them when both are present.
	 */
	private boolean userContinue(Status status) {
		final WarningList warnings = status.getObjects().getWarnings();
		if (warnings != null && warnings.getWarningList() != null && warnings.hasWarnings()) {
			final String warningMessage = Messages.bind(Messages.msg_bundle_contains_unsupported_objects_confirmation,	getWarningMessage(status));
			return this.commandLineService.prompt(warningMessage, CoreConstants.VALID_LOWERCASE_YES_ANSWERS);
		}
		return true;
	}

	/**
	 * Called only after object warnings are known to exist, so the object text is non-null there;
	 * file text, when present, follows on a new line.
	 */
	private String getWarningMessage(Status status) {
		final String objWarningMessage = getWarningMessage(status.getObjects().getWarnings(),true);
		final String fileWarningMessage = getWarningMessage(status.getFiles().getWarnings(), false);

		if(objWarningMessage == null && fileWarningMessage == null) {
			return null;
		} else if(objWarningMessage != null && fileWarningMessage == null){
			return objWarningMessage;
		}else if(objWarningMessage != null){
			return objWarningMessage + System.lineSeparator() + fileWarningMessage;
		}

		return null;
	}

	/**
	 * Formats each warning with the same templates logWarnings uses, appended in list order; null
	 * when the list is absent or empty.
	 */
	private String getWarningMessage(WarningList warnings, boolean objectWarning){
		if (warnings != null && warnings.getWarningList() != null && warnings.hasWarnings()) {
			final StringBuilder errMsg = new StringBuilder();

			for (final Warning warning : warnings.getWarningList()) {
				if(objectWarning){
					errMsg.append(Messages.bind(Messages.msg_bundle_flagged_object,
							new String[]{warning.getMessage(), warning.getRecordType(), warning.getDisplayId()}));
				} else {
					errMsg.append(Messages.bind(Messages.msg_bundle_flagged_file,
							new String[]{warning.getMessage(), warning.getFilePath()}));
				}
			}

			return errMsg.toString();
		}
		return null;
	}

	/**
	 * Let callers set the option values directly rather than through command-line parsing.
	 */
	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}
}

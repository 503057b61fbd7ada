/*
 * Builds the on-disk skeleton of a new project in one of two layouts, an account customization
 * project or a SuiteApp, and returns the project folder wrapped in a successful OperationResult.
 * Both public methods follow the same order: resolve the project folder, reject or clear an
 * existing non-empty one, write manifest.xml and deploy.xml, then create the folder tree. The
 * project folder itself is never made with mkdir. Writing manifest.xml through commons-io creates
 * it, along with any missing parents, so the manifest step must come before every createFolder
 * call. Failures while writing files surface as SuiteCloudServiceException carrying the original
 * message.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.context.CreateNewProjectDelegateContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceErrorCode;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class CreateNewProjectDelegate {

	/**
	 * Both deploy templates are read once, when the class is initialised, with line separators
	 * adapted to the running system. The SuiteApp template still holds an ${applicationId}
	 * placeholder, which is filled in for each project.
	 */
	public static final String ACP_DEPLOY_FILE_CONTENTS = FileUtil.readTemplateFileWithSystemLineSeparators("suiteapp_deploy_acp.xml");
	public static final String SUITEAPP_DEPLOY_FILE_CONTENTS = FileUtil.readTemplateFileWithSystemLineSeparators("suiteapp_deploy_suiteapp.xml");

	/**
	 * The project folder is named after the project name and sits directly under the parent
	 * folder. Only FileCabinet, Web Site Hosting Files and Templates are kept in variables,
	 * because their children are created inside them. Each parent is created before its children,
	 * since mkdir makes only the last path segment.
	 */
	public OperationResult<File> createAccountCustomizationProject(CreateNewProjectDelegateContext createNewProjectContext)
			throws SuiteCloudServiceException {
		File projectFolder = new File(createNewProjectContext.getParentFolder(), createNewProjectContext.getProjectName());
		handleProjectOverwriteOption(projectFolder, createNewProjectContext.isOverwrite());
		createManifestFileForAcp(projectFolder, createNewProjectContext.getProjectName());
		createDeployFileForAcp(projectFolder);
		createAccountConfigurationFolder(projectFolder);
		File fileCabinetFolder = createFileCabinetFolder(projectFolder);
		createFileCabinetSuiteScriptsFolder(fileCabinetFolder);
		File webHostingFilesFolder = createFileCabinetWebHostingFilesFolder(fileCabinetFolder);
		createFileCabinetLiveHostingFilesFolder(webHostingFilesFolder);
		createFileCabinetStagingHostingFilesFolder(webHostingFilesFolder);
		File templatesFolder = createFileCabinetTemplatesFolder(fileCabinetFolder);
		createFileCabinetTemplatesEmailTemplatesFolder(templatesFolder);
		createFileCabinetTemplatesMarketingTemplatesFolder(templatesFolder);
		createObjectsFolder(projectFolder);
		createTranslationsFolder(projectFolder);
		return OperationResult.success(projectFolder);
	}

	public OperationResult<File> createSuiteAppProject(CreateNewProjectDelegateContext createNewProjectContext)
			throws SuiteCloudServiceException {
		// The SuiteApp folder name joins the publisher id and the project id with a dot, so
		// publisher "p1" and project "tool" give the folder "p1.tool".
		File projectFolder = new File(createNewProjectContext.getParentFolder(), createNewProjectContext.getPublisherId() + "."
				+ createNewProjectContext.getProjectId());
		handleProjectOverwriteOption(projectFolder, createNewProjectContext.isOverwrite());
		// The model is built but not yet written, so that its full application id can be read
		// first. The same id goes into deploy.xml and names the folder under SuiteApps, which
		// keeps the three consistent.
		ManifestModel manifestModel = getManifestModelForSap(createNewProjectContext);
		String applicationId = manifestModel.getFullAppId();
		createManifestFile(projectFolder, manifestModel);
		createDeployFileForSap(projectFolder, applicationId);
		createInstallationPreferencesFolderAndFiles(projectFolder);
		File fileCabinetFolder = createFileCabinetFolder(projectFolder);
		createFileCabinetWebHostingFilesFolder(fileCabinetFolder);
		File fileCabinetSuiteAppsFolder = createFileCabinetSuiteAppsFolder(fileCabinetFolder);
		createFileCabinetSuiteAppsApplicationFolder(fileCabinetSuiteAppsFolder, applicationId);
		createObjectsFolder(projectFolder);
		createTranslationsFolder(projectFolder);
		return OperationResult.success(projectFolder);
	}

	/**
	 * A SuiteCloudServiceException passes through unchanged. Any other failure, such as an I/O
	 * error while listing or deleting, is logged with its stack trace at debug level and rethrown
	 * as a SuiteCloudServiceException that carries only its message.
	 */
	private void handleProjectOverwriteOption(File projectFolder, boolean overwrite) throws SuiteCloudServiceException {
		try {
			overwriteFolderOrNotAllowProjectFolderCreation(projectFolder, overwrite);
		} catch (Exception e) {
			if (e instanceof SuiteCloudServiceException) {
				throw (SuiteCloudServiceException) e;
			} else {
				Log.debug(ExceptionUtils.getStackTrace(e));
				throw new SuiteCloudServiceException(e.getMessage());
			}
		}
	}

	private File createFileCabinetSuiteAppsFolder(File fileCabinetFolder) {
		return createFolder(fileCabinetFolder, "SuiteApps");
	}

	/**
	 * A missing folder, or an existing empty one, is left as it is and reused. A non-empty folder
	 * fails with code SAS0014 unless overwrite is set; in that case it is deleted recursively and
	 * later recreated by the manifest write. Listing a path that exists but is a plain file
	 * throws, and that error reaches the caller through handleProjectOverwriteOption.
	 */
	private void overwriteFolderOrNotAllowProjectFolderCreation(File projectFolder, boolean overwrite)
			throws IOException, SuiteCloudServiceException {
		// an existing non-empty folder is rejected, or deleted when overwriting is allowed
		if (projectFolder.exists()) {
			// The stream is used only to peek at the first entry, and try-with-resources closes it
			// whether or not an exception is thrown.
			try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(projectFolder.toPath())) {
				// checking whether the folder has any entries
				if (directoryStream.iterator().hasNext()) {
					if (!overwrite) {
						throw new SuiteCloudServiceException(SuiteCloudServiceErrorCode.SAS0014,
								Messages.msg_folder_exists_and_not_empty);
					} else {
						FileUtils.deleteDirectory(projectFolder);
					}
				}
			}
		}
	}

	//region manifest.xml

	private File createManifestFileForAcp(File projectFolder, String projectName) throws SuiteCloudServiceException {
		final ManifestModel model = new ManifestModel();
		model.setProjectType("ACCOUNTCUSTOMIZATION");
		model.setProjectName(projectName);
		// Float.toString(1.0F) yields the text "1.0", which is stored as the engine version.
		model.setEngineVersion(Float.toString(1.0F));
		return createManifestFile(projectFolder, model);
	}

	/**
	 * Adds the publisher id, project id and version fields, which the account customization model
	 * never sets.
	 */
	private ManifestModel getManifestModelForSap(CreateNewProjectDelegateContext context) {
		final ManifestModel model = new ManifestModel();
		model.setProjectType("SUITEAPP");
		model.setProjectName(context.getProjectName());
		model.setEngineVersion(Float.toString(1.0F));
		model.setPublisherId(context.getPublisherId());
		model.setProjectId(context.getProjectId());
		model.setProjectVersion(context.getProjectVersion());
		return model;
	}

	private File createManifestFile(File projectFolder, ManifestModel manifestModel) throws SuiteCloudServiceException {
		try {
			File manifestFile = new File(projectFolder, "manifest.xml");
			// Writing through commons-io creates projectFolder and any missing parents, and this
			// is what brings the project folder into existence. No charset is passed, so the
			// platform default is used.
			FileUtils.writeStringToFile(manifestFile, manifestModel.getManifestText());
			return manifestFile;
		} catch (Exception e) {
			throw new SuiteCloudServiceException(e.getMessage());
		}
	}

	//endregion

	//region deploy.xml

	private File createDeployFileForAcp(File projectFolder) throws SuiteCloudServiceException {
		File deployFile = new File(projectFolder, "deploy.xml");
		try {
			FileUtils.writeStringToFile(deployFile, ACP_DEPLOY_FILE_CONTENTS);
		} catch (Exception e) {
			throw new SuiteCloudServiceException(e.getMessage());
		}
		return deployFile;
	}

	private File createDeployFileForSap(File projectFolder, String applicationId) throws SuiteCloudServiceException {
		File deployFile = new File(projectFolder, "deploy.xml");
		try {
			// replaceAll treats its first argument as a regex, so the dollar sign and the braces
			// are escaped to match the literal ${applicationId}. Every occurrence of the
			// placeholder in the template is replaced.
			String deployFileContents = SUITEAPP_DEPLOY_FILE_CONTENTS.replaceAll("\\$\\{applicationId\\}", applicationId);
			FileUtils.writeStringToFile(deployFile, deployFileContents);
		} catch (Exception e) {
			throw new SuiteCloudServiceException(e.getMessage());
		}
		return deployFile;
	}

	//endregion

	//region folders creation

	private File createFolder(File projectFolder, String folderName) {
		// mkdir creates only this last segment, so the parent must already exist. Its result is
		// not checked, and the File is returned either way, which lets an existing folder be
		// reused.
		File folder = new File(projectFolder, folderName);
		folder.mkdir();
		return folder;
	}

	private File createAccountConfigurationFolder(File projectFolder) {
		return createFolder(projectFolder, "AccountConfiguration");
	}

	private File createFileCabinetFolder(File projectFolder) {
		return createFolder(projectFolder, "FileCabinet");
	}

	private File createFileCabinetSuiteScriptsFolder(File fileCabinetFolder) {
		return createFolder(fileCabinetFolder, "SuiteScripts");
	}

	private File createFileCabinetWebHostingFilesFolder(File fileCabinetFolder) {
		// The SuiteApp layout also calls this, but without adding the Live and Staging subfolders
		// that the account customization layout creates.
		return createFolder(fileCabinetFolder, "Web Site Hosting Files");
	}

	private File createFileCabinetLiveHostingFilesFolder(File webHostingFilesFolder) {
		return createFolder(webHostingFilesFolder, "Live Hosting Files");
	}

	private File createFileCabinetStagingHostingFilesFolder(File webHostingFilesFolder) {
		return createFolder(webHostingFilesFolder, "Staging Hosting Files");
	}

	private File createFileCabinetTemplatesFolder(File fileCabinetFolder) {
		return createFolder(fileCabinetFolder, "Templates");
	}

	private File createFileCabinetTemplatesEmailTemplatesFolder(File templatesFolder) {
		return createFolder(templatesFolder, "E-mail Templates");
	}

	private File createFileCabinetTemplatesMarketingTemplatesFolder(File templatesFolder) {
		return createFolder(templatesFolder, "Marketing Templates");
	}

	private File createFileCabinetSuiteAppsApplicationFolder(File fileCabinetSuiteAppsFolder, String applicationId) {
		// The folder is named by the full application id, so its path matches the id written into
		// deploy.xml.
		return createFolder(fileCabinetSuiteAppsFolder, applicationId);
	}

	private File createInstallationPreferencesFolderAndFiles(File projectFolder) throws SuiteCloudServiceException {
		try {
			File installationPreferencesFolder = createFolder(projectFolder, "InstallationPreferences");
			//If the preferences folder is successfully created, continue creating the three XML files
			if (installationPreferencesFolder.exists()) {
				// Each call reads a bundled template and writes it under a shorter target name;
				// for example, suiteapp_hiding.xml becomes hiding.xml.
				createInstallationPreferenceFile(installationPreferencesFolder, "suiteapp_hiding.xml", "hiding.xml");
				createInstallationPreferenceFile(installationPreferencesFolder, "suiteapp_locking.xml", "locking.xml");
				createInstallationPreferenceFile(installationPreferencesFolder, "suiteapp_overwriting.xml", "overwriting.xml");
			}
			return installationPreferencesFolder;
		} catch (Exception e) {
			throw new SuiteCloudServiceException(e.getMessage());
		}
	}

	/**
	 * Unlike manifest.xml and deploy.xml, these files are written with an explicit UTF-8 encoding.
	 */
	private void createInstallationPreferenceFile(File installationPreferencesFolder, String installationPreferenceTemplateFile, String installationPreferenceFilename) throws IOException {
		String installationPreferenceFileContents = FileUtil.readTemplateFileWithSystemLineSeparators(installationPreferenceTemplateFile);
		FileUtils.writeStringToFile(new File(installationPreferencesFolder, installationPreferenceFilename), installationPreferenceFileContents, StandardCharsets.UTF_8.toString());
	}

	private File createObjectsFolder(File projectFolder) {
		return createFolder(projectFolder, "Objects");
	}

	private File createTranslationsFolder(File projectFolder) {
		return createFolder(projectFolder, "Translations");
	}

	//endregion
}

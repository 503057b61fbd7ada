/*
 * Lays out a new project folder on disk under a parent folder, in one of two forms: an account
 * customization project named after the project, or a SuiteApp project named
 * publisherId.projectId. Each public create method first checks the target folder, refusing or
 * deleting a non-empty one. It then writes manifest.xml and deploy.xml, builds the fixed folder
 * tree and returns the project folder. The manifest text comes from a ManifestModel filled in
 * here, and the deploy text comes from the two constants, with the SAP one getting its application
 * id filled in. Failures reach the caller as SuiteAppServiceException.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.exception.SuiteAppServiceExceptionErrorCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Creates a new project.
 *
 */
public class CreateNewProject {

	public static enum ProjectType {
		ACP,
		SuiteApp
	}

	/**
	 * Deploy descriptor written as-is for an account customization project; its three paths match
	 * the AccountConfiguration, FileCabinet and Objects folders that createAcp makes.
	 */
	public static final String ACP_DEPLOY_FILE_CONTENTS =
			"<deploy>\n"
			+ "    <configuration>\n"
			+ "        <path>~/AccountConfiguration/*</path>\n"
			+ "    </configuration>\n"
			+ "    <files>\n"
			+ "        <path>~/FileCabinet/*</path>\n"
			+ "    </files>\n"
			+ "    <objects>\n"
			+ "        <path>~/Objects/*</path>\n"
			+ "    </objects>\n"
			+ "</deploy>";

	/**
	 * Deploy descriptor for a SuiteApp project. The ${applicationId} placeholder is replaced in
	 * createDeployFileForSap, so files deploy only from the app's own folder under
	 * FileCabinet/SuiteApps, which createSap also creates.
	 */
	public static final String SAP_DEPLOY_FILE_CONTENTS =
			"<deploy>\n"
			+ "    <files>\n"
			+ "        <path>~/FileCabinet/SuiteApps/${applicationId}/*</path>\n"
			+ "    </files>\n"
			+ "    <objects>\n"
			+ "        <path>~/Objects/*</path>\n"
			+ "    </objects>\n"
			+ "</deploy>";

	/**
	 * Folder under which every project folder is built; it is not checked here, and writing the
	 * manifest creates it when it is missing.
	 */
	private File parentFolder;

	public CreateNewProject(final File parentFolder) {
		this.parentFolder = parentFolder;
	}

	/**
	 * Creates ACP
	 *
	 * @param projectName
	 *            - name of project
	 * @return File - new created ACP
	 * @throws SuiteAppServiceException
	 */
	public File createAcp(final String projectName) throws SuiteAppServiceException {
		// Defaults to no overwrite, so a non-empty existing folder makes this throw with code
		// SAS0014.
		return createAcp(projectName, false);
	}

	/**
	 *
	 * @param projectName
	 *            - name of project
	 * @param overwrite
	 *            true to overwrite the project folder if already exists
	 * @return File - new created ACP
	 * @throws SuiteAppServiceException
	 */
	public File createAcp(final String projectName, final boolean overwrite) throws SuiteAppServiceException {
		// The project name is used directly as the folder name, e.g. parent /work and name Demo
		// give /work/Demo.
		final File projectFolder = new File(this.parentFolder, projectName);
		try {
			overwriteFolderOrNotAllowProjectFolderCreation(projectFolder, overwrite);
		} catch (final Exception e) {
			if (e instanceof SuiteAppServiceException) {
				throw (SuiteAppServiceException) e;
			} else {
				Log.debug(ExceptionUtils.getFullStackTrace(e));
				throw new SuiteAppServiceException(e.getMessage());
			}
		}
		// The manifest must be written first because FileUtils.writeStringToFile creates missing
		// parent directories, so this step makes the project folder. The later createFolder calls
		// use mkdir, which creates one level only and needs its parent to exist. For the same
		// reason FileCabinet comes before its subfolders and Templates before its two.
		this.createManifestFileForAcp(projectFolder, projectName);
		this.createDeployFileForAcp(projectFolder);
		this.createAccountConfigurationFolder(projectFolder);
		final File fileCabinetFolder = this.createFileCabinetFolder(projectFolder);
		this.createFileCabinetSuiteScriptsFolder(fileCabinetFolder);
		this.createFileCabinetWebHostingFilesFolder(fileCabinetFolder);
		final File templatesFolder = this.createFileCabinetTemplatesFolder(fileCabinetFolder);
		this.createFileCabinetTemplatesEmailTemplatesFolder(templatesFolder);
		this.createFileCabinetTemplatesMarketingTemplatesFolder(templatesFolder);
		this.createObjectsFolder(projectFolder);
		return projectFolder;
	}

	/**
	 * Creates SAP
	 *
	 * @param publisherId
	 * @param projectId
	 * @param projectName
	 * @param projectVersion
	 * @return File - new created SAP
	 * @throws SuiteAppServiceException
	 */
	public File createSap(final String publisherId, final String projectId, final String projectName, final String projectVersion) throws SuiteAppServiceException {
		return createSap(publisherId, projectId, projectName, projectVersion, false);
	}

	/**
	 * Creates SAP with overwrite argument
	 *
	 * @param publisherId
	 * @param projectId
	 * @param projectName
	 * @param projectVersion
	 * @param overwrite
	 * @return File - new created SAP
	 * @throws SuiteAppServiceException
	 */
	public File createSap(final String publisherId, final String projectId, final String projectName, final String projectVersion, final boolean overwrite) throws SuiteAppServiceException {
		// The folder is named publisherId.projectId, e.g. publisher pub and project app give
		// pub.app; String.valueOf turns a null publisherId into the text null.
		final File projectFolder = new File(this.parentFolder, new StringBuilder(String.valueOf(publisherId)).append(".").append(projectId).toString());
		try {
			overwriteFolderOrNotAllowProjectFolderCreation(projectFolder, overwrite);
		} catch (final Exception e) {
			if (e instanceof SuiteAppServiceException) {
				throw (SuiteAppServiceException) e;
			} else {
				Log.debug(ExceptionUtils.getFullStackTrace(e));
				throw new SuiteAppServiceException(e.getMessage());
			}
		}
		// One model supplies both the full application id (used for the deploy path and the app
		// folder) and the manifest text, so the two come from the same fields.
		final ManifestModel manifestModel = this.getManifestModelForSap(publisherId, projectId, projectName, projectVersion);
		final String applicationId;
		try {
			applicationId = manifestModel.getFullAppId();
		} catch (SuiteCloudServiceException e) {
			throw new SuiteAppServiceException(e.getMessage());
		}
		this.createManifestFileForSap(projectFolder, manifestModel);
		this.createDeployFileForSap(projectFolder, applicationId);
		this.createInstallationPreferencesFolder(projectFolder);
		final File fileCabinetFolder = this.createFileCabinetFolder(projectFolder);
		this.createFileCabinetWebHostingFilesFolder(fileCabinetFolder);
		final File fileCabinetSuiteAppsFolder = this.createFileCabinetSuiteAppsFolder(fileCabinetFolder);
		this.createFileCabinetSuiteAppsApplicationFolder(fileCabinetSuiteAppsFolder, applicationId);
		this.createObjectsFolder(projectFolder);
		return projectFolder;
	}

	private File createFileCabinetSuiteAppsFolder(final File fileCabinetFolder) {
		return createFolder(fileCabinetFolder, "SuiteApps");
	}

	/**
	 * A missing or empty folder is left alone. A folder with at least one entry causes SAS0014
	 * unless overwrite is set, in which case the whole folder and its contents are deleted and
	 * later recreated by the manifest write. If the path is an existing regular file, opening the
	 * directory stream fails with an IOException.
	 */
	private void overwriteFolderOrNotAllowProjectFolderCreation(final File projectFolder, final boolean overwrite) throws IOException, SuiteAppServiceException {
		if (projectFolder.exists()) {
			try(DirectoryStream<Path> directoryStream = Files.newDirectoryStream(projectFolder.toPath())) {
				// Reading a single entry is enough to tell an empty folder from a non-empty one.
				if (directoryStream.iterator().hasNext()) {
					if (!overwrite) {
						throw new SuiteAppServiceException(
								SuiteAppServiceExceptionErrorCode.SAS0014,
								Messages.msg_folder_exists_and_not_empty);
					}
					FileUtils.deleteDirectory(projectFolder);
				}
			}
		}
	}

	/**
	 * Builds an ACCOUNTCUSTOMIZATION manifest with engine version text 1.0 (Float.toString of
	 * 1.0F) and writes it as manifest.xml; any write failure becomes a SuiteAppServiceException
	 * with the original message.
	 */
	private File createManifestFileForAcp(final File projectFolder, final String projectName) throws SuiteAppServiceException {
		final ManifestModel model = new ManifestModel();
		model.setProjectType("ACCOUNTCUSTOMIZATION");
		model.setProjectName(projectName);
		model.setEngineVersion(Float.toString(1.0F));
		try {
			final File manifestFile = new File(projectFolder, "manifest.xml");
			// This commons-io overload takes no charset, so it writes with the platform default
			// encoding.
			FileUtils.writeStringToFile(manifestFile, model.getManifestText());
			return manifestFile;
		} catch (final Exception e) {
			throw new SuiteAppServiceException(e.getMessage());
		}
	}

	/**
	 * Same fields as the ACP manifest, with type SUITEAPP, plus the publisher id, project id and
	 * version.
	 */
	private ManifestModel getManifestModelForSap(final String publisherId, final String projectId, final String projectName, final String projectVersion) {
		final ManifestModel model = new ManifestModel();
		model.setProjectType("SUITEAPP");
		model.setProjectName(projectName);
		model.setEngineVersion(Float.toString(1.0F));
		model.setPublisherId(publisherId);
		model.setProjectId(projectId);
		model.setProjectVersion(projectVersion);
		return model;
	}

	private File createManifestFileForSap(final File projectFolder, final ManifestModel manifestModel) throws SuiteAppServiceException {
		try {
			final File manifestFile = new File(projectFolder, "manifest.xml");
			FileUtils.writeStringToFile(manifestFile, manifestModel.getManifestText());
			return manifestFile;
		} catch (final Exception e) {
			throw new SuiteAppServiceException(e.getMessage());
		}
	}

	private File createDeployFileForAcp(final File projectFolder) throws SuiteAppServiceException {
		final File deployFile = new File(projectFolder, "deploy.xml");
		try {
			FileUtils.writeStringToFile(deployFile, ACP_DEPLOY_FILE_CONTENTS);
			return deployFile;
		} catch (final Exception e) {
			throw new SuiteAppServiceException(e.getMessage());
		}
	}

	private File createDeployFileForSap(final File projectFolder, final String applicationId) throws SuiteAppServiceException {
		final File deployFile = new File(projectFolder, "deploy.xml");
		try {
			final String deployFileContents = SAP_DEPLOY_FILE_CONTENTS.replaceAll("\\$\\{applicationId\\}", applicationId);
			FileUtils.writeStringToFile(deployFile, deployFileContents);
			return deployFile;
		} catch (final Exception e) {
			throw new SuiteAppServiceException(e.getMessage());
		}
	}

	/**
	 * Creates a single directory level under the given parent with File.mkdir and returns the File
	 * whatever the outcome; an already existing folder is simply returned.
	 */
	private File createFolder(final File projectFolder, final String folderName) {
		final File folder = new File(projectFolder, folderName);
		folder.mkdir();
		return folder;
	}

	private File createAccountConfigurationFolder(final File projectFolder) {
		return createFolder(projectFolder, "AccountConfiguration");
	}

	private File createFileCabinetFolder(final File projectFolder) {
		return createFolder(projectFolder, "FileCabinet");
	}

	private File createFileCabinetSuiteScriptsFolder(final File fileCabinetFolder) {
		return createFolder(fileCabinetFolder, "SuiteScripts");
	}

	/**
	 * Created for both project types, unlike SuiteScripts and Templates, which only ACP projects
	 * get.
	 */
	private File createFileCabinetWebHostingFilesFolder(final File fileCabinetFolder) {
		return createFolder(fileCabinetFolder, "Web Site Hosting Files");
	}

	private File createFileCabinetTemplatesFolder(final File fileCabinetFolder) {
		return createFolder(fileCabinetFolder, "Templates");
	}

	private File createFileCabinetTemplatesEmailTemplatesFolder(final File templatesFolder) {
		return createFolder(templatesFolder, "E-mail Templates");
	}

	private File createFileCabinetTemplatesMarketingTemplatesFolder(final File templatesFolder) {
		return createFolder(templatesFolder, "Marketing Templates");
	}

	/**
	 * Folder named after the full application id, matching the path written into the SAP deploy
	 * file.
	 */
	private File createFileCabinetSuiteAppsApplicationFolder(final File fileCabinetSuiteAppsFolder, final String applicationId) {
		return createFolder(fileCabinetSuiteAppsFolder, applicationId);
	}

	private File createInstallationPreferencesFolder(final File projectFolder) {
		return createFolder(projectFolder, "InstallationPreferences");
	}

	private File createObjectsFolder(final File projectFolder) {
		return createFolder(projectFolder, "Objects");
	}

}

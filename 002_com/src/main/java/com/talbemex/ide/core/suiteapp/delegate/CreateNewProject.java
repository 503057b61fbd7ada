/*
 * Lays out a new project on disk under a parent folder, in one of two layouts: createAcp for an
 * account customization project named after the project, and createSap for a SuiteApp project
 * named publisherId.projectId. Both first clear or reject an existing non-empty target folder,
 * then write manifest.xml and deploy.xml, and only then create the subfolders. The file writes
 * must come first because the commons-io write creates missing parent folders, while createFolder
 * makes only one level and needs its parent to exist. Both return a SUCCESS result holding the
 * project folder, and overwrite-check and write failures surface as SuiteCloudServiceException.
 */
package com.talbemex.ide.core.suiteapp.delegate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.ManifestModel;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;
import com.talbemex.suiteapp.context.CreateNewProjectContext;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.exception.SuiteCloudServiceExceptionErrorCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class CreateNewProject {

	/**
	 * The deploy templates are read once, when the class is initialized, and reused for every
	 * project; the SuiteApp template still holds a ${applicationId} placeholder that is filled in
	 * per project.
	 */
	public static final String ACP_DEPLOY_FILE_CONTENTS = FileUtil
			.readTemplateFileWithSystemLineSeparators("suiteapp_deploy_acp.xml");
	public static final String SUITEAPP_DEPLOY_FILE_CONTENTS = FileUtil
			.readTemplateFileWithSystemLineSeparators("suiteapp_deploy_suiteapp.xml");

	public enum ProjectType {
		ACP, SuiteApp
	}

	/**
	 * Each project folder is created directly inside this folder; the manifest write creates both
	 * this folder and the project folder if they are missing.
	 */
	private File parentFolder;

	public CreateNewProject(File parentFolder) {
		this.parentFolder = parentFolder;
	}

	public OperationResult<File> createAcp(CreateNewProjectContext context) throws SuiteCloudServiceException {
		File projectFolder = new File(parentFolder, context.getProjectName());
		// This must run before anything is written: with overwrite set, a non-empty folder is
		// deleted whole, so running it later would remove the files just written.
		handleProjectOverwriteOption(projectFolder, context.isOverwrite());
		// Writing the manifest also creates the project folder when it is missing, and the
		// single-level mkdir calls below rely on that.
		createManifestFileForAcp(projectFolder, context.getProjectName());
		createDeployFileForAcp(projectFolder);
		createAccountConfigurationFolder(projectFolder);
		// The FileCabinet folder is returned so its subfolders can be made inside it, and
		// Templates is likewise created before its two children.
		File fileCabinetFolder = createFileCabinetFolder(projectFolder);
		createFileCabinetSuiteScriptsFolder(fileCabinetFolder);
		createFileCabinetWebHostingFilesFolder(fileCabinetFolder);
		File templatesFolder = createFileCabinetTemplatesFolder(fileCabinetFolder);
		createFileCabinetTemplatesEmailTemplatesFolder(templatesFolder);
		createFileCabinetTemplatesMarketingTemplatesFolder(templatesFolder);
		createObjectsFolder(projectFolder);
		createTranslationsFolder(projectFolder);
		return new OperationResult<File>(OperationResult.Status.SUCCESS, projectFolder);
	}
	
	public OperationResult<File> createSap(CreateNewProjectContext context) throws SuiteCloudServiceException {
		// For example, publisherId "com.pub" and projectId "proj" give the folder "com.pub.proj".
		File projectFolder = new File(parentFolder, context.getPublisherId() + "." + context.getProjectId());
		handleProjectOverwriteOption(projectFolder, context.isOverwrite());
		ManifestModel manifestModel = getManifestModelForSap(context);
		// The application ID is used both in deploy.xml and as the folder name under
		// FileCabinet/SuiteApps, so the two always match.
		String applicationId = manifestModel.getFullAppId();
		createManifestFile(projectFolder, manifestModel);
		createDeployFileForSap(projectFolder, applicationId);
		createInstallationPreferencesFolder(projectFolder);
		File fileCabinetFolder = createFileCabinetFolder(projectFolder);
		createFileCabinetWebHostingFilesFolder(fileCabinetFolder);
		File fileCabinetSuiteAppsFolder = createFileCabinetSuiteAppsFolder(fileCabinetFolder);
		createFileCabinetSuiteAppsApplicationFolder(fileCabinetSuiteAppsFolder, applicationId);
		createObjectsFolder(projectFolder);
		createTranslationsFolder(projectFolder);
		return new OperationResult<File>(OperationResult.Status.SUCCESS, projectFolder);
	}

	/**
	 * A SuiteCloudServiceException from the check is passed on unchanged. Any other exception,
	 * such as an IOException while listing or deleting, is logged at debug level with its stack
	 * trace and rethrown as a SuiteCloudServiceException that carries only its message.
	 */
	private void handleProjectOverwriteOption(File projectFolder, boolean overwrite)
			throws SuiteCloudServiceException {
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

	private void overwriteFolderOrNotAllowProjectFolderCreation(File projectFolder, boolean overwrite)
			throws IOException, SuiteCloudServiceException {
		// A missing folder and an existing empty folder both pass through untouched, and only a
		// folder with at least one entry triggers the overwrite rule. If the path is a regular
		// file, opening the directory stream throws an IOException.
		if (projectFolder.exists()) {
			try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(projectFolder.toPath())) {
				// Reading only the first entry is enough to tell whether the folder is empty,
				// without listing all of it.
				if (directoryStream.iterator().hasNext()) {
					if (!overwrite) {
						throw new SuiteCloudServiceException(SuiteCloudServiceExceptionErrorCode.SAS0014, Messages.msg_folder_exists_and_not_empty);
					} else {
						// The project folder itself is removed along with its contents, and the
						// later manifest write recreates it.
						FileUtils.deleteDirectory(projectFolder);
					}
				}
			}
		}
	}

	private File createManifestFileForAcp(File projectFolder, String projectName) throws SuiteCloudServiceException {
		ManifestModel model = new ManifestModel();
		model.setProjectType("ACCOUNTCUSTOMIZATION");
		model.setProjectName(projectName);
		// Float.toString(1.0F) yields "1.0", the engine version written to the manifest.
		model.setEngineVersion(Float.toString(1.0F));
		return createManifestFile(projectFolder, model);
	}

	private ManifestModel getManifestModelForSap(CreateNewProjectContext context) {
		ManifestModel model = new ManifestModel();
		model.setProjectType("SUITEAPP");
		model.setProjectName(context.getProjectName());
		model.setEngineVersion(Float.toString(1.0F));
		model.setPublisherId(context.getPublisherId());
		model.setProjectId(context.getProjectId());
		model.setProjectVersion(context.getProjectVersion());
		return model;
	}

	private File createManifestFile(File projectFolder, ManifestModel manifestModel) throws SuiteCloudServiceException {
		File manifestFile;
		try {
			manifestFile = new File(projectFolder, "manifest.xml");
			// This commons-io overload takes no charset, so the platform default encoding applies,
			// and it creates any missing parent folders.
			FileUtils.writeStringToFile(manifestFile, manifestModel.getManifestText());
		} catch (Exception e) {
			throw new SuiteCloudServiceException(e.getMessage());
		}
		return manifestFile;
	}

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
			// replaceAll swaps every ${applicationId} occurrence in the template; the dollar sign
			// and braces are escaped because the first argument is a regular expression.
			String deployFileContents = SUITEAPP_DEPLOY_FILE_CONTENTS.replaceAll("\\$\\{applicationId\\}", applicationId);
			FileUtils.writeStringToFile(deployFile, deployFileContents);
		} catch (Exception e) {
			throw new SuiteCloudServiceException(e.getMessage());
		}
		return deployFile;
	}

	private File createFolder(File projectFolder, String folderName) {
		File folder = new File(projectFolder, folderName);
		// mkdir creates only the last path element, so the parent must already exist; an existing
		// folder is left as it is, and the File is returned either way.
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
		return createFolder(fileCabinetFolder, "Web Site Hosting Files");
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
		return createFolder(fileCabinetSuiteAppsFolder, applicationId);
	}

	private File createInstallationPreferencesFolder(File projectFolder) {
		return createFolder(projectFolder, "InstallationPreferences");
	}

	private File createObjectsFolder(File projectFolder) {
		return createFolder(projectFolder, "Objects");
	}

	private File createTranslationsFolder(File projectFolder) {
		return createFolder(projectFolder, "Translations");
	}

}

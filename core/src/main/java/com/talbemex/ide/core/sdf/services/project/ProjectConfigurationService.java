/*
 * Locates, reads and writes project.json for a project folder. The file is in the folder itself
 * or, for a nested SDF project folder, in its parent. Reading picks the Gson target class by
 * asking ProjectService whether the folder is a customization project: AcpProjectConfiguration if
 * it is, otherwise SuiteAppProjectConfiguration. Writing serializes the given object's runtime
 * class fields to the same location.
 */
package com.talbemex.ide.core.sdf.services.project;

import com.google.gson.Gson;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.services.ManifestService;
import com.talbemex.ide.core.sdf.services.ProjectService;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class ProjectConfigurationService {

	/**
	 * Created in the constructor with a new ManifestService and used for the project-type check on
	 * both read and write.
	 */
	ProjectService projectService;

	public ProjectConfigurationService() {
		this.projectService = new ProjectService(new ManifestService());
	}

	/**
	 * This method parses the <code>project.json</code> file and returns (if successfully parsed) an instance
	 * of {@link ProjectConfiguration}, or throws {@link ProjectConfigurationException} if an
	 * error occurs while reading or parsing
	 *
	 * @param projectFolder
	 * @return
	 * @throws Exception
	 */
	public ProjectConfiguration getProjectConfiguration(File projectFolder) throws Exception {
		ProjectConfiguration projectConfiguration;
		try {
			// Same location rule as getProjectJsonFile.
			File projectJsonFile = SuiteCloudUtil.isNestedSdfProjectFolder(projectFolder) ?
	    			new File(projectFolder.getParent(), "project.json") :
	    			new File(projectFolder, "project.json");

			String projectJsonString = FileUtils.readFileToString(projectJsonFile, StandardCharsets.UTF_8.name());

			Gson gson = new Gson();

			if (projectService.isCustomizationProject(projectFolder)) {
				// Gson returns null for an empty file, and that null is returned as is.
				projectConfiguration = gson.fromJson(projectJsonString, AcpProjectConfiguration.class);
			}
			else {
				projectConfiguration = gson.fromJson(projectJsonString, SuiteAppProjectConfiguration.class);
			}
		}
		catch (Exception e) {
			// Any failure, whether a missing or unreadable file, malformed JSON or a failed
			// project-type check, becomes a ProjectConfigurationException whose text holds only
			// the cause's message, with the cause itself not attached.
			throw new ProjectConfigurationException(Messages.bind(Messages.msg_project_json_error_reading_file, new String[]{e.getMessage()}));
		}
		return projectConfiguration;
    }

	public void saveProjectConfiguration(File projectFolder, ProjectConfiguration projectConfiguration) throws IOException {
		Gson gson = new Gson();

		String projectJson;
		if (projectService.isCustomizationProject(projectFolder)) {
			projectJson = gson.toJson(projectConfiguration);
		} else {
			projectJson = gson.toJson(projectConfiguration);
		}

		// Overwrites project.json as UTF-8, and commons-io creates missing parent folders.
		FileUtils.writeStringToFile(getProjectJsonFile(projectFolder), projectJson, StandardCharsets.UTF_8.name());
	}

	public File getProjectJsonFile(File projectFolder){
		return SuiteCloudUtil.isNestedSdfProjectFolder(projectFolder) ?
				new File(projectFolder.getParent(), "project.json") :
				new File(projectFolder, "project.json");
	}

}

/*
 * Gives callers the settings store for an Eclipse project through one static method, which always
 * returns the XML-backed settings instance for that project.
 */
package com.talbemex.ide.eclipse.project;

import com.talbemex.ide.core.project.IProjectSettings;
import com.talbemex.ide.eclipse.file.attributes.ProjectSettingsXml;

import org.eclipse.core.resources.IProject;

public class ProjectSettingsFactory {
	public enum ProjectSettingsType {
		XML,
		JSON
	}
	
	private ProjectSettingsFactory() {
	}
	
	public static IProjectSettings getProjectSettings(IProject project) throws Exception {
		return ProjectSettingsXml.getInstance(project);
	}
}

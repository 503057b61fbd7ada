/*
 * Adds the mandatory project folder option, p with long form project, to the account override
 * options for project-based commands. SDF reads the same p value when it builds the project folder
 * File it hands to the handler.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliOption;

public abstract class AbstractProjectCommandLineHandler extends AbstractAccountCommandLineHandler {

	@CliOption(opt = "p", option = "project", usage = "c:/project/",
			description = "Default option. Required if no default project has " +
					"been set. Sets the folder or zip file containing the " +
					"project. Overrides the previously set default project folder or zip file.",
					mandatory = true)
	private String projectDirectory;

	public String getProjectDirectory() {
		return projectDirectory;
	}

	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}
}

/*
 * Adds a mandatory project folder option, p with long form project and marked as the default
 * option, to the base handler without the account override options. SDF supplies a default value
 * for p from the saved project setting.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliOption;

public abstract class AbstractDefaultOptionProjectCommandLineHandler extends AbstractCommandLineHandler {

	@CliOption(opt = "p", option = "project", type = CliOption.Type.SINGLE, usage = "c:/project/",
			description = "Required if no default project has " +
					"been set. Sets the folder or zip file containing the " +
					"project. Overrides the previously set default project folder or zip file.",
					mandatory = true, defaultOption = true)
	
	private String projectDirectory;

	public String getProjectDirectory() {
		return projectDirectory;
	}

	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}
}

package com.talbemex.sdk.cli.handler;

import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

/**
 * Abstract class used for all CLI handlers that require to deal with a project. The project parameter can also be
 * provided as the default inline option.
 *
 */
public abstract class AbstractDefaultOptionProjectCommandLineHandler extends AbstractCommandLineHandler {

	/**
	 * Unlike the other project handlers, this option may be given without its flag as the default
	 * inline argument.
	 */
	@CliOption(opt = "p", option = "project", type = CliOption.Type.SINGLE, usage = "c:/project/", description = "Sets the folder or zipped file "
			+ "containing the project. It overrides the default project.", mandatory = true, defaultOption = true,
			availableInIntegrationMode = false)
	private String projectDirectory;

	/**
	 * Adds no services of its own; the project directory string is held separately from the
	 * project folder in the base class.
	 */
	public AbstractDefaultOptionProjectCommandLineHandler(SuiteCloudService suiteCloudService,
			SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super(suiteCloudService, suiteCloudServiceLogger);
	}

	public String getProjectDirectory() {
		return projectDirectory;
	}

	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}

}

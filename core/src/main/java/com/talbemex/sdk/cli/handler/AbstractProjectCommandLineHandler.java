/*
 * Adds a mandatory project option to the common handler base, for handlers that work on a project
 * and carry no auth ID.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

/**
 * Abstract class used for all CLI handlers that require to deal with a project.
 *
 */
public abstract class AbstractProjectCommandLineHandler extends AbstractCommandLineHandler {

	/**
	 * Only the raw path string is stored; the File the handlers read comes from the separate
	 * project folder in the base class.
	 */
	@CliOption(opt = "p", option = "project", usage = "c:/project/", description = "Sets the folder or zipped file "
			+ "containing the project. It overrides the default project.", mandatory = true, availableInIntegrationMode = false)
	private String projectDirectory;

	public AbstractProjectCommandLineHandler(SuiteCloudService suiteCloudService,
			SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super(suiteCloudService, suiteCloudServiceLogger);
	}

	public void setProjectDirectory(String projectDirectory) {
		this.projectDirectory = projectDirectory;
	}

}

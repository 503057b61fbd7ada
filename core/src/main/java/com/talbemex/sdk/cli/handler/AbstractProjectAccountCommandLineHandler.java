/*
 * Combines the mandatory auth ID of its parent with a mandatory project option, and fixes the
 * result type to an OperationResult of any data, for handlers that need both an account and a
 * project.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

/**
 * Abstract class used for all CLI handlers that require to deal with a project and an account/auth Id.
 *
 */
public abstract class AbstractProjectAccountCommandLineHandler extends AbstractAccountCommandLineHandler<OperationResult<?>> {

	/**
	 * Holds the project path as typed, a folder or zip file; it is not resolved here, and the File
	 * the handlers read comes from the separate project folder in the base class.
	 */
	@CliOption(opt = "p", option = "project", usage = "c:/project/", description = "Sets the folder or zipped file "
			+ "containing the project. It overrides the default project.", mandatory = true, availableInIntegrationMode = false)
	private String projectDirectory;

	public AbstractProjectAccountCommandLineHandler(SuiteCloudService suiteCloudService,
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

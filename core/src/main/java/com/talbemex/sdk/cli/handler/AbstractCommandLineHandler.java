/*
 * Gives every command-line handler the shared service and logger, both fixed at construction, plus
 * a project folder that can change, and builds a fresh scratch workspace on request. The project
 * folder is null until setProjectFolder runs, so it must be set before any method that reads it.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Abstract class used for all CLI handlers that provides basic data and service access.
 * 
 */
public abstract class AbstractCommandLineHandler<T extends OperationResult<?>> implements ICommandLineHandler<T> {

	private File projectFolder;

	private final SuiteCloudService suiteCloudService;
	private final SuiteCloudServiceLogger suiteCloudServiceLogger;

	public AbstractCommandLineHandler(SuiteCloudService suiteCloudService,
			SuiteCloudServiceLogger suiteCloudServiceLogger) {
		this.suiteCloudService = suiteCloudService;
		this.suiteCloudServiceLogger = suiteCloudServiceLogger;
	}

	@Override
	public File getProjectFolder() {
		return projectFolder;
	}

	@Override
	public void setProjectFolder(File projectFolder) {
		this.projectFolder = projectFolder;
	}

	public SuiteCloudService getSuiteCloudService() {
		return suiteCloudService;
	}

	public SuiteCloudServiceLogger getSuiteCloudServiceLogger() {
		return suiteCloudServiceLogger;
	}

	/**
	 * Gets the temp (clean) workspace's folder.
	 * 
	 * @throws IOException
	 */
	protected File getTemporaryWorkspaceFolder() throws IOException {
		// The folder name is constant under the temporary directory, so every call returns the
		// same path.
		String tempWorkspaceDirName = "sdf_cl";
		File tempWorkspaceDir = new File(FileDeletionManager.getInstance().getTempDirectory(), tempWorkspaceDirName);
		// Deleting first empties any workspace left by an earlier call, so a caller must not keep
		// files there across calls; the next call wipes them.
		FileUtils.deleteQuietly(tempWorkspaceDir);
		tempWorkspaceDir.mkdir();

		return tempWorkspaceDir;
	}

}

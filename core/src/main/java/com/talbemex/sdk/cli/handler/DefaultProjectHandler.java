/*
 * Implements a command that stores a project location as the default for later commands. It checks
 * that the path exists, writes it under the project key into the loaded settings, saves them and
 * returns an empty result.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.services.SuiteCloudSettingsService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.Properties;

@CliCommand(
	name = "project",
	description = "Sets the folder or zip file containing the project. Once specified it is used as the default by other commands.",
	helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674324.html",
	loggerName = CommandLoggerName.DEFAULT_PROJECT,
	availableInIntegrationMode = false,
	isAccountRequired = false)
public class DefaultProjectHandler extends AbstractDefaultOptionProjectCommandLineHandler {

	private final SuiteCloudSettingsService suiteCloudSettingsService;

	public DefaultProjectHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger, SuiteCloudSettingsService suiteCloudSettingsService) {
		super(suiteCloudService, suiteCloudServiceLogger);
		this.suiteCloudSettingsService = suiteCloudSettingsService;
	}

	@Override
	public OperationResult<?> execute() throws Exception {

		File folder = new File(getProjectDirectory());
		// Only existence is checked, so both a folder and a zip file are accepted; a missing path
		// throws before the settings are loaded.
		if (!folder.exists()) {
			throw new Exception(Messages.bind(Messages.msg_generic_does_not_exists,getProjectDirectory()));
		}
		// The settings are loaded first and saved back after the change, so the other properties
		// loaded here are written back along with the new project value.
		Properties settings = suiteCloudSettingsService.loadSuiteCloudSettings();
		settings.setProperty("project", getProjectDirectory());
		suiteCloudSettingsService.saveSuiteCloudSettings(settings);

		getSuiteCloudServiceLogger().logInfo(Messages.bind(Messages.msg_set_default_project, getProjectDirectory()));
		return OperationResult.empty();
	}
}

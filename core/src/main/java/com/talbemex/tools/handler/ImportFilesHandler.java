/*
 * Implements a command that copies files from account file paths into the project. The paths and
 * excludeProperties fields are filled either through the option annotations or through the
 * setters. execute asks for a yes answer unless integration mode is on, then builds an import
 * context that refuses suite-app files and hands it to the account service. It passes the service
 * result to a logging service bound to the project directory. A SuiteCloudServiceException becomes
 * an ERROR result instead of propagating.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.services.ImportFilesLoggingService;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.importfiles.Status;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.ImportFilesContext;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

@CliCommand(
		name = "importfiles",
		description = "Imports files from an account to your account customization project. " +
			"You cannot import files from a SuiteApp.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674259.html",
		loggerName = CommandLoggerName.IMPORT_FILES)
public class ImportFilesHandler extends AbstractProjectCommandLineHandler {

	/**
	 * Mandatory multi-valued option, marked as the command's default option. The list goes
	 * unchanged into the import context.
	 */
	@CliOption(
		opt = "paths",
		description = "Specify the File Cabinet paths of the files to import. " +
			"For example, \"/SuiteScripts\".",
		usage = "\"/SuiteScripts/test.js\"",
		mandatory = true,
		type = CliOption.Type.MULTIPLE,
		defaultOption = true
	)
	private List<String> paths;

	/**
	 * Flag option with no initializer, so it stays null when the flag is absent and the context
	 * receives that null.
	 */
	@CliOption(
		opt = "excludeproperties",
		description = "Exclude all file properties within the .attributes folder.",
		mandatory = false,
		type = CliOption.Type.FLAG
	)
	private Boolean excludeProperties;

	public ImportFilesHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute()
			throws Exception {
		SuiteCloudServiceLogger serviceLogger = getLogger();
		ImportFilesLoggingService importFilesLoggingService = new ImportFilesLoggingService(serviceLogger, getProjectDirectory());
		// The prompt text is the overwrite warning with the "type yes to continue" message bound
		// into it.
		String messageToPrompt = Messages.bind(Messages.msg_existing_files_will_be_overwritten, new String[]{Messages.msg_type_yes_to_continue});
		// Integration mode skips the confirmation. Otherwise any answer outside the accepted
		// lowercase yes set cancels, returning a placeholder result without contacting the
		// service.
		if (!Settings.isIntegrationMode()
				&& !CommandLineUtil.prompt(messageToPrompt, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
			serviceLogger.logInfo(Messages.msg_cancelled);
			return new DummyOperationResult();
		}

		// The service is created before the try block, so a failure while obtaining it propagates
		// out of execute rather than becoming an ERROR result.
		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(),
				getSecurityTokenManager(), serviceLogger, getExecutionEnvironmentContext());
		OperationResult<Status> result;
		try {
			// withAllowForSuiteApp(false) is fixed here, so this command never asks the service to
			// import suite-app files.
			ImportFilesContext importFilesContext = new ImportFilesContext.Builder()
					.withAuthId(getAuthId())
					.withProjectFolder(getProjectFolder())
					.withFilePaths(paths)
					.withExcludeProperties(excludeProperties)
					.withAllowForSuiteApp(false)
					.build();
			result = suiteCloudService.importFiles(importFilesContext);
			importFilesLoggingService.logImportFilesResult(result);
		} catch (SuiteCloudServiceException sase) {
			// Only SuiteCloudServiceException is handled. Its message is both logged and stored as
			// the error of the ERROR result.
			serviceLogger.logError(sase.getMessage());
			result = new OperationResult<Status>(OperationResult.Status.ERROR)
					.withError(sase.getMessage());
		}
		// Printed on success and after a caught service failure alike, since the catch does not
		// return.
		serviceLogger.logInfo(Messages.msg_done);
		return result;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}

	public void setExcludeProperties(Boolean excludeProperties) {
		this.excludeProperties = excludeProperties;
	}
}

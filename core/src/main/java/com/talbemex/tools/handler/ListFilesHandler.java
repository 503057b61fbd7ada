/*
 * Implements a command, needing no project folder, that lists the files under the one account path
 * given by the folder option. execute builds the service with the logger and requests the listing
 * for that path. It logs the listing and returns the service's own result, so callers receive the
 * path list as data. A SuiteCloudServiceException becomes an ERROR result carrying its message.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

@CliCommand(
		name = "listfiles",
		description = "Lists the files in the File Cabinet of your account.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674292.html",
		loggerName = CommandLoggerName.LIST_FILES,
		isProjectFolderNeeded = false)
public class ListFilesHandler extends AbstractAccountCommandLineHandler {

	/**
	 * Mandatory single path, marked as the default option, sent unchanged to the service.
	 */
	@CliOption(
		opt = "folder",
		description = "Specify the File Cabinet path, for example, \"/SuiteScripts\". " +
		"All files within subfolders are included.",
		usage = "\"/SuiteScripts\"",
		mandatory = true,
		type = CliOption.Type.SINGLE,
		defaultOption = true
	)
	private String path;

	public ListFilesHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute() throws Exception {
		SuiteCloudServiceLogger serviceLogger = getLogger();
		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(
				getAccount(), getSecurityTokenManager(), serviceLogger, getExecutionEnvironmentContext());
		try {
			OperationResult<List<String>> result = suiteCloudService.listFiles(getAuthId(), path);
			// Logging runs inside the try, but only SuiteCloudServiceException is caught there, so
			// any other exception raised while logging leaves execute.
			logToStandardOut(serviceLogger, result);
			return result;
		} catch (SuiteCloudServiceException sase) {
			serviceLogger.logError(sase.getMessage());
			return new OperationResult<>(OperationResult.Status.ERROR).withError(sase.getMessage());
		}
	}

	private void logToStandardOut(SuiteCloudServiceLogger serviceLogger, OperationResult<List<String>> result) {
		List<String> filePaths = result.getData();
		// An empty listing prints one no-files message in place of paths; in either case the done
		// message follows.
		if (!filePaths.isEmpty()) {
			for (String filePath : filePaths) {
				serviceLogger.logInfo(filePath);
			}
		} else {
			serviceLogger.logInfo(Messages.msg_no_files_found);
		}
		serviceLogger.logInfo(Messages.msg_done);
	}

	public void setPath(String path) {
		this.path = path;
	}
}

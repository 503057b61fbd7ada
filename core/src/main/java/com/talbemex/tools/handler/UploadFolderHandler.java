/*
 * Uploads the files inside chosen file cabinet folders of the project to the account for the
 * uploadfolders command. execute logs a start message and returns whatever uploadFolder gets back;
 * uploadFolder builds a service from the account, token manager, logger and execution environment
 * and passes a context with the auth id, project folder and folder paths.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.UploadFoldersDelegateContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import java.util.List;

/** Handler for the command line call to perform a upload folder operation against a NetSuite account. */
@CliCommand(
		name = "uploadfolders",
		description = "Uploads files within specific folders from your project to an account.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1534881413.html",
		loggerName = CommandLoggerName.UPLOAD_FOLDERS,
		availableInIntegrationMode = false)
public class UploadFolderHandler extends AbstractUploadFileHandler {

	/**
	 * Folder paths such as /SuiteScripts; several may be given, and they reach the context
	 * unchanged.
	 */
	@CliOption(
			opt = "paths",
			description = "Specify the file cabinet paths of the files to upload. To specify multiple paths, enter a space between paths and enclose the entire argument in double quotes. For example, \"/SuiteScripts\" \"/SuiteScripts/Test\".",
			usage = "\"/SuiteScripts/foobar\"",
			mandatory = true,
			type = CliOption.Type.MULTIPLE
	)
	private List<String> paths;

	public UploadFolderHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute() throws Exception {

		getLogger().logInfo(Messages.msg_uploading_files);
		// Unlike the file upload command, no completion message is logged here on either outcome.
		return uploadFolder();
	}

	private OperationResult<List<UploadFileResult>> uploadFolder() throws Exception {

		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(
				getAccount(),
				getSecurityTokenManager(),
				getLogger(),
				getExecutionEnvironmentContext()
		);

		// Recursive is always set to true here; no command option turns it off.
		UploadFoldersDelegateContext uploadFoldersContext = new UploadFoldersDelegateContext.Builder()
				.withAuthId(getAuthId())
				.withProjectFolder(getProjectFolder())
				.withFoldersToUploadPathList(paths)
				.withRecursive(true)
				.build();

		return suiteCloudService.uploadFolders(uploadFoldersContext);
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}
}

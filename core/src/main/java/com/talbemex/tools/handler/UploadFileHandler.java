/*
 * Uploads chosen file cabinet files from the project to the account for the uploadfiles command.
 * execute logs a start message, then uploadFile builds a service from the account, token manager,
 * logger and execution environment and hands it a context with the auth id, project folder and
 * path list. The completion message is logged only when the result reports success; the result is
 * returned either way, and exceptions from the service pass straight up.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.uploadfiles.UploadFileResult;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.UploadFilesDelegateContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import java.util.List;

/** Handler for the command line call to perform a upload file operation against a NetSuite account. */
@CliCommand(
		name = "uploadfiles",
		description = "Uploads files from your project to an account.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_1534880169.html",
		loggerName = CommandLoggerName.UPLOAD_FILES,
		availableInIntegrationMode = false)
public class UploadFileHandler extends AbstractUploadFileHandler {

	/**
	 * Each entry is a file cabinet path such as /SuiteScripts/test.js; the list goes into the
	 * upload context as is.
	 */
	@CliOption(
			opt = "paths",
			description = "Specify the file cabinet paths of the files to upload. To specify multiple paths, enter a space between paths and enclose the entire argument in double quotes. For example, \"/SuiteScripts/File.js\" \"/SuiteScripts/NewFile.js\".",
			usage = "\"/SuiteScripts/test.js\"",
			mandatory = true,
			type = CliOption.Type.MULTIPLE
	)
	private List<String> paths;

	public UploadFileHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute() throws Exception {

		getLogger().logInfo(Messages.msg_uploading_files);

		OperationResult<List<UploadFileResult>> result = uploadFile();
		if (result.isSuccessful()) {
			getLogger().logInfo(Messages.msg_uploading_files_done);
		}

		return result;
	}

	/**
	 * A new service is built on every call; nothing is kept between runs.
	 */
	private OperationResult<List<UploadFileResult>> uploadFile() throws Exception {

		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(
				getAccount(),
				getSecurityTokenManager(),
				getLogger(),
				getExecutionEnvironmentContext()
		);

		UploadFilesDelegateContext uploadFilesContext = new UploadFilesDelegateContext.Builder()
				.withAuthId(getAuthId())
				.withProjectFolder(getProjectFolder())
				.withFileToUploadPathList(paths)
				.build();

		return suiteCloudService.uploadFiles(uploadFilesContext);
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}
}

/*
 * Implements a command that creates a script file at a given file cabinet path inside the current
 * project, optionally with a script type and a list of modules. execute passes the path, project
 * folder, type and modules to the service through a context. It then logs the parent folder of the
 * created file, naming the modules when a list was given, and returns the service result.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.CreateSuiteScriptFileDelegateContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.List;

@CliCommand(
	name = "createfile",
	integrationModeName = "file:create",
	description = "Creates a SuiteScript file.",
	helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4702656306.html",
	loggerName = CommandLoggerName.CREATE_SUITESCRIPT_FILE,
	isAccountRequired = false)
public class CreateSuiteScriptFileHandler extends AbstractProjectCommandLineHandler {

	@CliOption(
		opt = "type",
		description = "Specifies the type of the SuiteScript file that you want to create. For example, \"ClientScript\"",
		usage = "ClientScript")
	private String type;

	@CliOption(
		opt = "module",
		description = "Specifies the SuiteScript modules you want to add to the SuiteScript file. For example, \"N/record\"",
		usage = "N/record [...]",
		type = CliOption.Type.MULTIPLE)
	private List<String> moduleList;

	@CliOption(
		opt = "path",
		description = "Specifies the File Cabinet path of the SuiteScript file to create. For example, \"/SuiteScripts/ClientScipt.js\".",
		usage = "\"/SuiteScripts/ClientScript.js\"",
		mandatory = true,
		type = CliOption.Type.SINGLE)
	private String path;

	public CreateSuiteScriptFileHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger) {
		super(suiteCloudService, suiteCloudServiceLogger);
	}

	@Override
	public OperationResult<File> execute() throws Exception {
		// type and moduleList are optional and may be null here; they are forwarded as given.
		CreateSuiteScriptFileDelegateContext createSuiteScriptFileDelegateContext =
				new CreateSuiteScriptFileDelegateContext.Builder()
						.withPath(path)
						.withProjectFolder(getProjectFolder())
						.withType(type)
						.withModuleList(moduleList)
						.build();

		OperationResult<File> operationResult =
				getSuiteCloudService().createSuiteScriptFile(createSuiteScriptFileDelegateContext);

		// The message reports the created file's parent folder, not the file itself.
		String infoMessage = Messages.bind(
				Messages.msg_suitescript_file_created,
				new String[]{operationResult.getData().getParentFile().getAbsolutePath()});

		// A non-null list replaces the first message; for example, modules N/record and N/search
		// are listed as "N/record, N/search". An empty list still takes this branch and lists
		// nothing.
		if (moduleList != null) {
			infoMessage = Messages.bind(
					Messages.msg_suitescript_file_created_with_modules,
					new String[]{operationResult.getData().getParentFile().getAbsolutePath(),
					String.join(", ", moduleList)});
		}

		getSuiteCloudServiceLogger().logInfo(infoMessage);
		return operationResult;
	}

	public void setModuleList(List<String> moduleList) {
		this.moduleList = moduleList;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setType(String type) {
		this.type = type;
	}
}

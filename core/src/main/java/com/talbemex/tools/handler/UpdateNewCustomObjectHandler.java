/*
 * Overwrites project custom objects named by script id with their versions from the account.
 * execute first unzips the default metadata into a folder under the temporary workspace, then
 * builds a service and passes it the auth id, project folder and script ids. The service returns a
 * list of Result entries, which are logged as a single text block. The service's OperationResult
 * is returned unchanged, so its status is the command's status.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.Result;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.FetchCustomObjectXmlDelegateContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import java.io.File;
import java.util.List;

/**
 * Handler for the command line call to overwrite the project's custom objects with the ones in a
 * NetSuite account.
 * 
 */
@CliCommand(
		name = "update",
		description = "Overwrites the custom objects in the project with the custom objects in an account.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674357.html",
		loggerName = CommandLoggerName.UPDATE_NEW_CUSTOM_RECORD
)
public class UpdateNewCustomObjectHandler extends AbstractProjectCommandLineHandler {

	/**
	 * Marked as the default option and typed MULTIPLE, so it collects a list of ids rather than a
	 * single one.
	 */
	@CliOption(
			opt = "scriptid",
			usage = "scriptid [...]",
			description = "Specify the script ID of the objects you want to overwrite.",
			mandatory = true,
			type = CliOption.Type.MULTIPLE,
			defaultOption = true
	)
	private List<String> scriptIds;

	public UpdateNewCustomObjectHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute() throws Exception {

		File tmpWorkspaceFolder = getTemporaryWorkspaceFolder();
		File workspaceMetadataDefaultFolder = SdfMetadataUtils.getDefaultSdfMetadataFolder(
				getTemporaryWorkspaceFolder()
		);
		// Metadata is unpacked before any service call, so it is in place when the update runs.
		SdfMetadataUtils.unzipSdfMetadata(workspaceMetadataDefaultFolder);

		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(
				getAccount(),
				getSecurityTokenManager(),
				getLogger(),
				getExecutionEnvironmentContext()
		);

		FetchCustomObjectXmlDelegateContext fetchCustomObjectXmlContext = new FetchCustomObjectXmlDelegateContext.Builder()
				.withAuthId(getAuthId())
				.withProjectFolder(getProjectFolder())
				.withScriptIds(scriptIds)
				.build();
		OperationResult<List<Result>> updateResult = suiteCloudService.updateMultipleCustomObjectXml(
				fetchCustomObjectXmlContext
		);
		// The result list is written out through the logger whatever the overall status is.
		getLogger().logInfo(SuiteCloudUtil.resultListToString(updateResult.getData()));
		return updateResult;
	}

	public List<String> getScriptIds() {
		return scriptIds;
	}

	public void setScriptIds(List<String> scriptIds) {
		this.scriptIds = scriptIds;
	}
}

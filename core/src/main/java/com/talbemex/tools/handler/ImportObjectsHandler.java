/*
 * Implements a command that imports custom objects from an account into a folder under the
 * project's /Objects directory. execute first validates the appid format and the destination
 * folder, collecting both problems so they are reported together. It then asks for confirmation
 * outside integration mode, and only afterwards calls importObjects. importObjects builds a
 * delegate context from the option fields and runs the import through the account service. The
 * outcome becomes one of three results: SUCCESS with data, SUCCESS with only a no-objects message,
 * or ERROR. The logging service injected through the constructor is used only for a non-empty
 * import result.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.services.ImportObjectsLoggingService;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ImportObjectsResult;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.ImportObjectsDelegateContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@CliCommand(
		name = "importobjects",
		description = "Imports custom objects from your NetSuite account to the SDF project. " +
			"In account customization projects (ACP), if SuiteScript files are referenced in the custom objects you import, " +
			"these files get imported by default.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674268.html",
		loggerName = CommandLoggerName.IMPORT_OBJECTS)
public class ImportObjectsHandler extends AbstractProjectCommandLineHandler {

	/**
	 * Optional. When null, the format check is skipped and null is passed to the context.
	 */
	@CliOption(
		opt = "appid",
		description = "Specify your application ID. If specified, only custom objects with that application ID are imported. " +
			"Otherwise, only custom objects with no application ID are imported.",
		usage = "org.mycompany.helloworldapp",
		mandatory = false,
		type = CliOption.Type.SINGLE
	)
	private String appId;

	/**
	 * Mandatory list passed to the context as is; the "ALL" keyword is not interpreted in this
	 * class.
	 */
	@CliOption(
		opt = "scriptid",
		description = "Specify the script ID. To specify multiple IDs, enter the IDs separated by spaces. " +
			"Enter \"ALL\" to import all custom objects of the specified type.",
		usage = "customrecord_tes01 customrecord_test02 [...]",
		mandatory = true,
		type = CliOption.Type.MULTIPLE
	)
	private List<String> scriptIds;

	@CliOption(
		opt = "type",
		description = "Specify the type of custom objects to import. Enter \"ALL\" to import all custom objects. " +
			"To see what custom objects are supported by SDF, see https://system.talbemex.com/app/help/helpcenter.nl?fid=sdfxml.html.",
		usage = "customrecordtype",
		mandatory = true,
		type = CliOption.Type.SINGLE
	)
	private String type;

	/**
	 * Resolved relative to the project folder. validateDestinationFolder requires the text to
	 * start with /Objects and the resolved folder to exist.
	 */
	@CliOption(
		opt = "destinationfolder",
		description = "Specify the project folder where objects will be stored. It must be within the Objects folder of your project. " +
			"For example, /Objects/MyObjects.",
		usage = "/Objects",
		mandatory = true,
		type = CliOption.Type.SINGLE
	)
	private String destinationFolder;

	/**
	 * Initialized to false, so the context receives false rather than null when the flag is
	 * absent.
	 */
	@CliOption(
		opt = "excludefiles",
		description = "Indicates that the SuiteScript files referenced in custom objects are not imported. " +
			"It can only be used in account customization projects (ACP).",
		usage = "/Objects",
		mandatory = false,
		type = CliOption.Type.FLAG,
		integrationType = CliOption.Type.FLAG
		)
	private Boolean excludeFiles = false;

	private static final Logger LOG = LogManager.getLogger(ImportObjectsHandler.class);

	private ImportObjectsLoggingService importObjectsLoggingService;

	public ImportObjectsHandler(AbstractSuiteCloudServiceLogger logger,
			ImportObjectsLoggingService importObjectsLoggingService) {
		super(logger);
		this.importObjectsLoggingService = importObjectsLoggingService;
	}

	@Override
	public OperationResult<ImportObjectsResult> execute()
			throws Exception {
		SuiteCloudServiceLogger serviceLogger = getLogger();

		List<String> validationMessages = new ArrayList<>();
		// Accepts exactly three dot-separated segments of lowercase letters and digits. For
		// example, org.mycompany.helloworldapp passes, while Org.app fails on both case and
		// segment count, and org.my-co.app fails on the hyphen.
		if (appId != null && !appId.matches("^[a-z0-9]+(\\.[a-z0-9]+){2}$")) {
			validationMessages.add(Messages.bind(Messages.msg_invalid_application_id, new String[]{"appid"}));
		}

		// Returns the first folder problem or null. The helper logs that message itself before the
		// loop below logs the collected list.
		String errorMessage = validateDestinationFolder(serviceLogger);
		if (errorMessage != null) {
			validationMessages.add(errorMessage);
		}

		// Any validation failure returns an ERROR result carrying every collected message, before
		// the user is prompted or the account is contacted.
		if (!validationMessages.isEmpty()) {
			validationMessages.stream().forEach(serviceLogger::logError);
			OperationResult<ImportObjectsResult> result =
					new OperationResult<>(OperationResult.Status.ERROR);
			result.addErrorMessages(validationMessages);
			return result;
		}

		// Declining the prompt yields an ERROR result with the abort message, not a placeholder
		// result.
		if (!Settings.isIntegrationMode() &&
				!CommandLineUtil.prompt(
						Messages.msg_existing_objects_will_be_overwritten_yes_no,
						CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
			serviceLogger.logInfo(Messages.msg_abort_importobjects);
			return new OperationResult<ImportObjectsResult>(OperationResult.Status.ERROR)
					.withError(Messages.msg_abort_importobjects);
		}

		// The target File is built again from the project folder, because the one made during
		// validation is not kept.
		return importObjects(serviceLogger, new File(getProjectFolder(), destinationFolder));
	}

	/**
	 * A null or empty destinationFolder returns null without checks. The prefix test is a plain
	 * string check that runs before the existence check; for example, /ObjectsExtra passes the
	 * prefix step and then depends only on existing on disk.
	 */
	private String validateDestinationFolder(SuiteCloudServiceLogger serviceLogger) {
		String message = null;

		if (!StringUtils.isEmpty(destinationFolder)) {
			File targetFolder = new File(getProjectFolder(), destinationFolder);

			if (!destinationFolder.startsWith("/Objects")) {
				message = Messages.msg_custom_objects_must_be_under_objects_folder;
				serviceLogger.logError(message);
				return message;
			}

			if (!targetFolder.exists()) {
				message = Messages.bind(Messages.msg_generic_does_not_exists, new String[]{targetFolder.getAbsolutePath()});
				serviceLogger.logError(message);
				return message;
			}
		}

		return message;
	}

	/**
	 * Every exception inside the try, whether from building the context, the service call or
	 * reading its data, is logged and turned into an ERROR result. That result carries a fixed
	 * failure message, so the original text appears only in the log.
	 */
	private OperationResult<ImportObjectsResult> importObjects(
			SuiteCloudServiceLogger serviceLogger,
			File targetFolder) throws Exception {
		// The factory is called without the service logger here.
		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(getAccount(),
				getSecurityTokenManager(), getExecutionEnvironmentContext());
		try {
			ImportObjectsDelegateContext importObjectsContext = new ImportObjectsDelegateContext.Builder()
				.withAuthId(getAuthId())
				.withProjectFolder(getProjectFolder())
				.withTargetFolder(targetFolder)
				.withAppId(appId)
				.withScriptIds(scriptIds)
				.withType(type)
				.withExcludeFiles(excludeFiles)
				.build();
			ImportObjectsResult importObjectsResult = suiteCloudService
					.importObjects(importObjectsContext)
					.getData();

			// The note about referenced script files is printed whenever appid was given, before
			// the result is inspected, even if nothing was imported.
			if (appId != null) {
				serviceLogger.logInfo(Messages.msg_referenced_suitescript_file_import_info_message);
			}

			// Empty success and failure lists are reported as SUCCESS with a message and no data,
			// and the logging service is skipped.
			if (importObjectsResult.getSuccessfulImports().isEmpty()
					&& importObjectsResult.getFailedImports().isEmpty()) {
				serviceLogger.logInfo(Messages.msg_no_objects_imported);
				OperationResult<ImportObjectsResult> result =
						new OperationResult<>(OperationResult.Status.SUCCESS);
				result.setResultMessage(Messages.msg_no_objects_imported);
				return result;
			}
			// Only a result with at least one successful or failed import reaches the logging
			// service and is returned as data.
			importObjectsLoggingService.logImportObjectsResult(importObjectsResult);
			return new OperationResult<>(OperationResult.Status.SUCCESS, importObjectsResult);
		} catch (Exception e) {
			serviceLogger.logError(e.getMessage());

			OperationResult<ImportObjectsResult> result =
					new OperationResult<>(OperationResult.Status.ERROR);
			result.setResultMessage(Messages.msg_import_custom_objects_from_account_failed);
			return result;
		}
	}

	/**
	 * Builds "type:id", and on failure appends ":" and the result's message.
	 */
	public static String getCustomObjectInfo(CustomObject customObject, boolean success) {
		// For example, type customrecordtype and id customrecord_x give
		// "customrecordtype:customrecord_x". A failed import appends ":" and the result message,
		// and getResult() is read only when success is false.
		StringBuilder sb = new StringBuilder(customObject.getType() + ":");
		sb.append(customObject.getId());
		if (!success) {
			sb.append(":").append(customObject.getResult().getMessage());
		}

		return sb.toString();
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setScriptIds(List<String> scriptIds) {
		this.scriptIds = scriptIds;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDestinationFolder(String destinationFolder) {
		this.destinationFolder = destinationFolder;
	}

	public Boolean getExcludeFiles() {
		return excludeFiles;
	}

	public void setExcludeFiles(Boolean excludeFiles) {
		this.excludeFiles = excludeFiles;
	}
}

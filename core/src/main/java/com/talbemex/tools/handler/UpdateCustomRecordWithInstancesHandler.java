package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.sdf.util.SdfCustomObjectUtil;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.SuiteCloudServiceFactory;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.ide.util.CommandLineUtil;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.CustomRecordContext;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Handler for the command line call to perform a getCustomRecordWithInstances operation against a
 * NetSuite account.
 * 
 */
@CliCommand(
		name = "updatecustomrecordwithinstances",
		description = "Overwrites the custom record object and all its instances in the project with the ones in an account.",
		helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674369.html",
		loggerName = CommandLoggerName.UPDATE_CUSTOM_RECORD,
		availableInIntegrationMode = false
)
public class UpdateCustomRecordWithInstancesHandler extends AbstractProjectCommandLineHandler {
	private static final String PARAM_NAME_SCRIPT_ID = "scriptid";

	@CliOption(
			opt = PARAM_NAME_SCRIPT_ID,
			description = "Specify the script ID.",
			usage = "customrecord_test",
			mandatory = true,
			type = CliOption.Type.SINGLE
	)
	private String scriptId;

	public UpdateCustomRecordWithInstancesHandler(AbstractSuiteCloudServiceLogger logger) {
		super(logger);
	}

	@Override
	public OperationResult execute() throws Exception {
		SuiteCloudServiceLogger serviceLogger = getLogger();
		// The project must be indexed before the lookup below, since the custom record file is
		// resolved through the SDF index.
		indexProject();
		File existingCustomRec = getCustomRecordFile();

		// Invalid input is reported through the logger and ends with a placeholder result rather
		// than an exception.
		if (!validate(serviceLogger, existingCustomRec)) {
			return new DummyOperationResult();
		}

		String messageToPrompt = Messages.bind(
				Messages.msg_existing_custom_record_will_be_overwritten,
				new String[]{Messages.msg_type_yes_to_continue}
		);

		// Nothing is fetched or overwritten unless the user answers with one of the accepted
		// lowercase yes values; any other answer returns quietly.
		if (CommandLineUtil.prompt(messageToPrompt, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
			callGetCustomRecordWithInstancesService(serviceLogger, existingCustomRec);
		}

		return new DummyOperationResult();
	}

	/**
	 * Retrieve the custom record file associated with the scriptid provided in the command line
	 * 
	 * @return customRecordFile A file corresponding to the custom record, or null if it is not indexed
	 * */
	private File getCustomRecordFile() {
		// Only scripts indexed as "customrecordtype" are found; any other type with the same ID
		// yields null.
		ScriptId existingScriptId = getSdfIndex().getScriptId(scriptId, "customrecordtype");

		if (null == existingScriptId) {
			return null;
		}

		// The indexed path is relative, so it is resolved against the project folder.
		return new File(getProjectFolder(), existingScriptId.getContainingFileRelativePath());
	}

	/**
	 * Call the getCustomRecordWithInstances functionality of the SuiteCloudService class and unzip
	 * the content in the appropriate folder
	 * 
	 * @param serviceLogger A SuiteCloudServiceLogger logger used to log messages
	 * @param existingCustomRecord A File corresponding to the existing custom record object
	 * */
	private void callGetCustomRecordWithInstancesService(SuiteCloudServiceLogger serviceLogger, File existingCustomRecord)
			throws Exception {

		SuiteCloudService suiteCloudService = SuiteCloudServiceFactory.getSuiteCloudService(
				getAccount(),
				getSecurityTokenManager(),
				serviceLogger,
				getExecutionEnvironmentContext()
		);

		CustomRecordContext context = new CustomRecordContext.Builder()
				.withAuthId(getAuthId())
				.withApplicationId(SuiteCloudUtil.getApplicationId(getProjectFolder()))
				.withScriptId(scriptId)
				.build();

		try (InputStream is = suiteCloudService.getCustomRecordWithInstances(context)) {
			// The archive is unzipped next to the existing record file, overwriting it and its
			// instances in place.
			List<File> updatedFiles = SdfCustomObjectUtil.unzipCustomObject(existingCustomRecord.getParentFile(), is);
			// An empty unzip is treated as the record not existing in the account.
			if (updatedFiles.size() == 0) {
				serviceLogger.logError(Messages.bind(Messages.msg_generic_does_not_exists, new String[]{scriptId}));
			} else {
				serviceLogger.logInfo(Messages.bind(Messages.msg_custom_record_with_instance_updated,
						new String[]{scriptId}));
			}
		}
	}

	/**
	 * Validate the parameters used with the command line.
	 * 
	 * @param serviceLogger A SuiteCloudServiceLogger logger used to log messages
	 * @param existingCustomRecord A File corresponding to the existing custom record object
	 * @return TRUE if valid parameters were provided, FALSE otherwise
	 * 
	 * */
	private boolean validate(SuiteCloudServiceLogger serviceLogger, File existingCustomRecord) {

		return validateScriptId(serviceLogger, existingCustomRecord);
	}

	/**
	 * Checks run in order: present, "customrecord" prefix, indexed file exists, file writable; the
	 * first failure is logged and stops the rest.
	 */
	private boolean validateScriptId(SuiteCloudServiceLogger serviceLogger, File existingCustomRecord) {

		if (StringUtils.isEmpty(scriptId)) {
			serviceLogger.logError(Messages.bind(Messages.msg_generic_mandatory, PARAM_NAME_SCRIPT_ID));
			return false;
		}

		// The prefix check is case-sensitive, so "CustomRecord_x" is rejected.
		if (!scriptId.startsWith("customrecord")) {
			serviceLogger.logError(
					Messages.bind(
							Messages.msg_value_must_start_with,
							new String[]{PARAM_NAME_SCRIPT_ID, "customrecord"}
					)
			);
			return false;
		}

		if (null == existingCustomRecord || !existingCustomRecord.exists()) {
			serviceLogger.logError(Messages.bind(Messages.msg_generic_does_not_exists, new String[]{scriptId}));
			return false;
		}

		if (!existingCustomRecord.canWrite()) {
			serviceLogger.logError(Messages.bind(Messages.msg_custom_object_read_only, new String[]{scriptId}));
			return false;
		}

		return true;
	}

	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}
}

package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.sdf.services.SdfObjectService;
import com.talbemex.ide.core.sdf.services.SuiteCloudIndexService;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.index.ScriptId;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.CustomRecordContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Handler for executing the "updatecustomrecordwithinstances" command. It overwrites the entire custom record
 * object and all its instances in the project with the ones in an account.
 */
@CliCommand(
        name = "updatecustomrecordwithinstances",
        description = "Overwrites the custom record object and all its instances in the project with the ones in an account.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674369.html",
        loggerName = CommandLoggerName.UPDATE_CUSTOM_RECORD,
        availableInIntegrationMode = false
)
public class UpdateCustomRecordWithInstancesHandler extends AbstractProjectAccountCommandLineHandler {

    public static final String PARAM_NAME_SCRIPT_ID = "scriptid";

    @CliOption(
            opt = "scriptid",
            description = "Specifies the script ID.",
            usage = "customrecord_test",
            mandatory = true,
            type = CliOption.Type.SINGLE
    )
    private String scriptId;

    private final SuiteCloudIndexService suiteCloudIndexService;
    private final CommandLineService commandLineService;
    private final SdfObjectService sdfObjectService;

    /**
     * Constructor of {@link UpdateCustomRecordWithInstancesHandler}.
     *
     * @param suiteCloudService {@link SuiteCloudService}.
     * @param suiteCloudServiceLogger {@link SuiteCloudServiceLogger}.
     * @param suiteCloudIndexService {@link SuiteCloudIndexService}.
     * @param commandLineService {@link CommandLineService}.
     * @param sdfObjectService {@link SdfObjectService}.
     */
    public UpdateCustomRecordWithInstancesHandler(SuiteCloudService suiteCloudService,
                                                  SuiteCloudServiceLogger suiteCloudServiceLogger,
                                                  SuiteCloudIndexService suiteCloudIndexService,
                                                  CommandLineService commandLineService,
                                                  SdfObjectService sdfObjectService) {
        super(suiteCloudService, suiteCloudServiceLogger);

        this.suiteCloudIndexService = suiteCloudIndexService;
        this.commandLineService = commandLineService;
        this.sdfObjectService = sdfObjectService;
    }

    @Override
    public OperationResult<String> execute() throws Exception {
        // The file may be null when the script ID is not in the project index; validateScriptId
        // reports that case.
        File existingCustomRec = getCustomRecordFile();
        String errorMessage = validateScriptId(existingCustomRec);

        // validateScriptId has already logged the error, so it is only returned here.
        if (errorMessage != null) {
            return OperationResult.error(Collections.singletonList(errorMessage));
        }

        String messageToPrompt = Messages.bind(
                Messages.msg_existing_custom_record_will_be_overwritten,
                new String[]{Messages.msg_type_yes_to_continue});

        // Outside integration mode, stop unless the user confirms with YES
        if (!Settings.isIntegrationMode() && !commandLineService.prompt(
                messageToPrompt, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
            // Declining returns an empty result rather than an error, and nothing is changed.
            return OperationResult.empty();
        }

        return callGetCustomRecordWithInstancesService(getSuiteCloudServiceLogger(), existingCustomRec);
    }

    /**
     * Resolves the file of the custom object from the provided script id.
     *
     * @return File containing the custom object, or null if the script id is not indexed
     * @throws Exception Exception will be thrown
     */
    private File getCustomRecordFile() throws Exception {
        // Only "customrecordtype" entries are looked up, so a script ID of another object type
        // resolves to null.
        final ScriptId existingScriptId = suiteCloudIndexService.indexProject(getProjectFolder())
                .getScriptId(scriptId, "customrecordtype");

        if (existingScriptId == null) {
            return null;
        }

        // The index stores a path relative to the project folder, so it is resolved against that
        // folder.
        return new File(getProjectFolder(), existingScriptId.getContainingFileRelativePath());
    }

    /**
     * Calls the method for fetching the custom record with instances service.
     *
     * @param serviceLogger     {@link SuiteCloudServiceLogger}
     * @param existingCustomRecord  Location File of the custom record to add or update locally with instances
     * @return OperationResult OperationResult
     * @throws Exception Exception will be thrown
     */
    private OperationResult<String> callGetCustomRecordWithInstancesService(
            SuiteCloudServiceLogger serviceLogger,
            File existingCustomRecord)
            throws Exception {

        final CustomRecordContext context = new CustomRecordContext.Builder()
                .withAuthId(this.getAuthId())
                .withApplicationId(SuiteCloudUtil.getApplicationId(getProjectFolder()))
                .withScriptId(scriptId)
                .build();

        // try-with-resources closes the downloaded stream whether unzipping succeeds or throws.
        try (InputStream is = getSuiteCloudService().getCustomRecordWithInstances(context)) {
            // Files are extracted into the folder that holds the existing record, next to it.
            List<File> updatedFiles = sdfObjectService.unzipCustomObject(existingCustomRecord.getParentFile(), is);
            // An archive that yields no files is treated as the record not existing in the
            // account.
            if (updatedFiles.isEmpty()) {
                String errorMessage = Messages.bind(Messages.msg_generic_does_not_exists, new String[]{scriptId});
                serviceLogger.logError(errorMessage);
                return OperationResult.error(Collections.singletonList(errorMessage));
            } else {
                String successMessage = Messages.bind(
                        Messages.msg_custom_record_with_instance_updated, new String[]{scriptId});
                serviceLogger.logInfo(successMessage);
                return OperationResult.success(successMessage);
            }
        }
    }

    /**
     * Verifies if the script id is valid and will return a message depending on the result.
     *
     * @param existingCustomRecord The file containing the custom record with the given script id
     * @return The error message if any
     */
    private String validateScriptId(File existingCustomRecord) {
        String errorMessage = null;

        // Checks run in order and stop at the first failure, so the file checks only run for a
        // non-empty ID starting with "customrecord".
        if (StringUtils.isEmpty(scriptId)) {
            errorMessage = Messages.bind(Messages.msg_generic_mandatory, PARAM_NAME_SCRIPT_ID);
        } else if (!scriptId.startsWith("customrecord")) {
            errorMessage = Messages.bind(Messages.msg_value_must_start_with, new String[]{PARAM_NAME_SCRIPT_ID, "customrecord"});
        } else if (existingCustomRecord == null || !existingCustomRecord.exists()) {
            errorMessage = Messages.bind(Messages.msg_generic_does_not_exists, new String[]{scriptId});
        } else if (!existingCustomRecord.canWrite()) {
            errorMessage = Messages.bind(Messages.msg_custom_object_read_only, new String[]{scriptId});
        }

        if (errorMessage != null) {
            getSuiteCloudServiceLogger().logError(errorMessage);
        }
        return errorMessage;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }
}

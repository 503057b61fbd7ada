/*
 * Imports custom objects from an account into a folder of the local project. Execute first checks
 * the app ID format and the destination folder and collects every problem, so all of them are
 * reported together. Outside integration mode it then asks the user to confirm overwriting.
 * importObjects builds the service context, logs the outcome and turns any exception into a
 * generic failure result. The static formatter renders one object as a "type:id" string, adding
 * the failure message when the import failed.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.services.ImportObjectsLoggingService;
import com.talbemex.ide.core.configuration.CoreConstants;
import com.talbemex.ide.core.configuration.Settings;
import com.talbemex.ide.core.sdf.services.CommandLineService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.CustomObject;
import com.talbemex.ide.core.suiteapp.delegate.importobjects.ImportObjectsResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.ImportObjectsDelegateContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@CliCommand(
        name = "importobjects",
        integrationModeName = "object:import",
        description = "Imports custom objects from your NetSuite account to the SuiteCloud project. In account customization projects (ACP), if " +
                "SuiteScript files are referenced in the custom objects you import, these files get imported by default.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674268.html",
        loggerName = CommandLoggerName.IMPORT_OBJECTS
)
public class ImportObjectsHandler extends AbstractProjectAccountCommandLineHandler {

    /**
     * A null value means the option was not given. When given, execute checks it against a
     * three-segment pattern before anything is imported.
     */
    @CliOption(opt = "appid",
            description = "Specifies your application ID. If specified, only custom objects with that application ID are imported. Otherwise, only custom objects with no application ID are imported.",
            usage = "org.mycompany.helloworldapp", type = CliOption.Type.SINGLE)
    private String appId;

    /**
     * Passed to the context unchanged; this handler does not expand or check the IDs.
     */
    @CliOption(opt = "scriptid",
            description = "Specifies the script ID. To specify multiple IDs, enter the IDs separated by spaces. Enter \"ALL\" to import all custom objects of the specified type.",
            usage = "customrecord_tes01 customrecord_test02 [...]",
            mandatory = true,
            type = CliOption.Type.MULTIPLE
    )
    private List<String> scriptIds;

    @CliOption(opt = "type",
            description = "Specifies the type of custom objects to import. Enter \"ALL\" to import all custom objects. To see what custom objects are supported by SDF, see https://system.talbemex.com/app/help/helpcenter.nl?fid=sdfxml.html.",
            usage = "customrecordtype",
            mandatory = true,
            type = CliOption.Type.SINGLE
    )
    private String type;

    /**
     * Read as a path relative to the project folder; validateDestinationFolder checks its prefix
     * and whether it exists.
     */
    @CliOption(opt = "destinationfolder",
            description = "Specifies the project folder where objects will be stored. It must be within the Objects folder of your project. For example, /Objects/MyObjects.",
            usage = "/Objects",
            mandatory = true,
            type = CliOption.Type.SINGLE
    )
    private String destinationFolder;

    /**
     * Defaults to false, so the context gets false when the flag is absent, unless a setter passes
     * null.
     */
    @CliOption(opt = "excludefiles",
            description = "Indicates that the SuiteScript files referenced in custom objects are not imported. It can only be used in account customization projects (ACP).",
            usage = "",
            type = CliOption.Type.FLAG,
            integrationType = CliOption.Type.FLAG
    )
    private Boolean excludeFiles = false;

    /**
     * Used only when the service reports at least one successful or failed import.
     */
    private final ImportObjectsLoggingService importObjectsLoggingService;
    private final CommandLineService commandLineService;

    public ImportObjectsHandler(SuiteCloudService suiteCloudService, SuiteCloudServiceLogger suiteCloudServiceLogger,
                                ImportObjectsLoggingService importObjectsLoggingService, CommandLineService commandLineService
    ) {
        super(suiteCloudService, suiteCloudServiceLogger);
        this.importObjectsLoggingService = importObjectsLoggingService;
        this.commandLineService = commandLineService;
    }

    @Override
    public OperationResult<ImportObjectsResult> execute() throws Exception {
        // Messages are collected rather than returned at once, so a bad app ID and a bad folder
        // are both reported in one run.
        List<String> validationMessages = new ArrayList<>();
        // The pattern needs exactly three dot-separated segments of lowercase letters and digits.
        // "org.mycompany.helloworldapp" passes, while "Org.app" fails on the case and on the
        // segment count.
        if (appId != null && !appId.matches("^[a-z0-9]+(\\.[a-z0-9]+){2}$")) {
            validationMessages.add(Messages.bind(Messages.msg_invalid_application_id, new String[]{"appid"}));
        }

        String errorMessage = validateDestinationFolder();
        if (errorMessage != null) {
            validationMessages.add(errorMessage);
        }

        // Each message is logged on its own and all are returned together; nothing is prompted or
        // sent to the service.
        if (!validationMessages.isEmpty()) {
            validationMessages.forEach(getSuiteCloudServiceLogger()::logError);
            return OperationResult.error(validationMessages);
        }

        // The prompt is skipped in integration mode. Any answer outside the lowercase yes set
        // aborts the import.
        if (!Settings.isIntegrationMode() && !commandLineService.prompt(Messages.msg_existing_objects_will_be_overwritten_yes_no, CoreConstants.VALID_LOWERCASE_YES_ANSWERS)) {
            getSuiteCloudServiceLogger().logInfo(Messages.msg_abort_importobjects);
            // Declining is reported as an error result carrying the abort message, not as an empty
            // result.
            return OperationResult.error(Collections.singletonList(Messages.msg_abort_importobjects));
        }

        // The relative folder is resolved under the project folder; for example
        // "/Objects/MyObjects" becomes that subfolder of the project.
        return importObjects(new File(getProjectFolder(), destinationFolder));
    }

    /**
     * Returns null when the folder is acceptable, or else one message. A null or empty folder
     * skips both checks and also returns null.
     */
    private String validateDestinationFolder() {
        String message = null;
        if (!StringUtils.isEmpty(destinationFolder)) {
            File targetFolder = new File(getProjectFolder(), destinationFolder);
            // The prefix is checked before the disk. A folder such as "/FileCabinet" gets the
            // must-be-under-Objects message without any existence check.
            if (!destinationFolder.startsWith("/Objects")) {
                message = Messages.msg_custom_objects_must_be_under_objects_folder;
            } else if (!targetFolder.exists()) {
                // The message shows the absolute resolved path, so the user can see where the
                // folder was expected.
                message = Messages.bind(Messages.msg_generic_does_not_exists, new String[]{targetFolder.getAbsolutePath()});
            }
        }
        return message;
    }

    /**
     * Returns a success result with the service data, or the generic failure result if any step
     * throws.
     */
    private OperationResult<ImportObjectsResult> importObjects(File targetFolder) {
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

            // Only the data of the service result is kept; its fields are read directly below.
            ImportObjectsResult importObjectsResult = getSuiteCloudService().importObjects(importObjectsContext).getData();

            // Logged whenever an app ID was given, whatever the import outcome.
            if (appId != null) {
                getSuiteCloudServiceLogger().logInfo(Messages.msg_referenced_suitescript_file_import_info_message);
            }

            // When both lists are empty the result still counts as a success, carrying the
            // no-objects message, and the logging service is not called.
            if (importObjectsResult.getSuccessfulImports().isEmpty() && importObjectsResult.getFailedImports().isEmpty()) {
                getSuiteCloudServiceLogger().logInfo(Messages.msg_no_objects_imported);
                return OperationResult.success(importObjectsResult, Messages.msg_no_objects_imported);
            }

            importObjectsLoggingService.logImportObjectsResult(importObjectsResult);

            return OperationResult.success(importObjectsResult);
        } catch (Exception e) {
            getSuiteCloudServiceLogger().logError(e.getMessage());
        }

        return OperationResult.error(Collections.singletonList(Messages.msg_import_custom_objects_from_account_failed));
    }

    /**
     * Formats "type:id" and, on failure, appends ":" and the result's message.
     */
    public static String getCustomObjectInfo(CustomObject customObject, boolean success) {
        // For type "customrecordtype", ID "customrecord_a" and failure message "X", the failure
        // output is "customrecordtype:customrecord_a:X", and the success output is
        // "customrecordtype:customrecord_a".
        StringBuilder sb = new StringBuilder(customObject.getType() + ":");
        sb.append(customObject.getId());

        if (!success) {
            sb.append(":").append(customObject.getResult().getMessage());
        }

        return sb.toString();
    }

    /**
     * These setters fill the same fields the options fill. execute reads them, so they must be
     * called before it runs.
     */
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

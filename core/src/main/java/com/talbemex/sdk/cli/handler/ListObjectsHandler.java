/*
 * Lists the custom objects in an account for one authentication ID, optionally narrowed by
 * application ID, script ID and object types. execute checks the application ID format, copies the
 * three filter fields and the auth ID into a ListObjectsDelegateContext, hands it to the service
 * and then logs the result. The result is returned unchanged after logging, so callers get the
 * same errors or objects that were printed.
 */
package com.talbemex.sdk.cli.handler;

import com.jalberex.app.suiteapp.devframework.xml.export.CustomObjectInfo;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.ListObjectsDelegateContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.Collections;
import java.util.List;

/**
 * Handler for executing the "listobjects" command. It lists the custom objects deployed in an account.
 */
@CliCommand(
        name = "listobjects",
        integrationModeName = "object:list",
        description = "Lists the custom objects deployed in an account.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674302.html",
        loggerName = CommandLoggerName.LIST_OBJECTS,
        isProjectFolderNeeded = false
)
public class ListObjectsHandler extends AbstractAccountCommandLineHandler {

    /**
     * Single-valued filter that may stay null; a null value skips the format check in execute and
     * is passed to the context as is.
     */
    @CliOption(
            opt = "appid",
            description = "Specifies your application ID. If specified, only custom objects with that application ID are listed. Otherwise, only custom objects with no application ID are listed.",
            usage = "org.mycompany.helloworldapp",
            type = CliOption.Type.SINGLE
    )
    private String appId;

    @CliOption(
            opt = "scriptid",
            description = "Specifies the script ID. If you specify it, only objects containing that script ID will be listed. Otherwise, all objects are listed.",
            usage = "customrecord",
            type = CliOption.Type.SINGLE
    )
    private String scriptId;

    /**
     * Multi-valued option, so several space-separated types arrive as a list; it stays null when
     * the option is absent and is passed on without change.
     */
    @CliOption(
            opt = "type",
            description = "Specifies the type of custom objects to list. To specify multiple types, enter the types separated by spaces. "
                    + "Otherwise, all types are listed. To see what custom objects are supported by SDF, see https://system.talbemex.com/app/help/helpcenter.nl?fid=sdfxml.html.",
            usage = "customrecordtype workflow [...]",
            type = CliOption.Type.MULTIPLE
    )
    private List<String> types;

    /**
     * Constructor of {@link ListObjectsHandler}.
     *
     * @param suiteCloudService {@link SuiteCloudService}.
     * @param suiteCloudServiceLogger {@link SuiteCloudServiceLogger}.
     */
    public ListObjectsHandler(SuiteCloudService suiteCloudService,
                              SuiteCloudServiceLogger suiteCloudServiceLogger) {
        super(suiteCloudService, suiteCloudServiceLogger);
    }

    @Override
    public OperationResult<List<CustomObjectInfo>> execute() throws Exception {
        // Only a non-null ID is checked; it must be exactly three dot-separated segments of
        // lowercase letters and digits, so "abc.def.ghi" passes while "abc.def", "Abc.def.ghi" and
        // "" fail. On failure the service is never called and the same message is both logged and
        // returned as the single error.
        if (appId != null && !appId.matches("^[a-z0-9]+(\\.[a-z0-9]+){2}$")) {
            getSuiteCloudServiceLogger().logError(Messages.msg_invalid_project_id_format);
            return OperationResult.error(Collections.singletonList(Messages.msg_invalid_project_id_format));
        }

        // The builder takes the fields as they stand, so unset filters reach the service as nulls.
        final ListObjectsDelegateContext listObjectsContext = new ListObjectsDelegateContext.Builder()
                .withAuthId(this.getAuthId())
                .withAppId(appId)
                .withScriptId(scriptId)
                .withTypes(types)
                .build();

        OperationResult<List<CustomObjectInfo>> result = getSuiteCloudService().listObjects(listObjectsContext);

        // Logging happens before returning, so the output is printed even though the caller gets
        // the result object too.
        logOutput(getSuiteCloudServiceLogger(), result);

        return result;
    }

    /**
     * Logs the output of the command.
     *
     * @param serviceLogger {@link SuiteCloudServiceLogger}.
     * @param result {@link OperationResult} containing the {@link CustomObjectInfo} list in case of success
     * or a list of errors in case of failure.
     */
    private void logOutput(SuiteCloudServiceLogger serviceLogger, OperationResult<List<CustomObjectInfo>> result) {
        // Errors are logged but the method does not stop there, so the data check below also runs
        // for a failed result.
        if (!result.isSuccessful()) {
            serviceLogger.logErrors(result.getErrorMessages());
        }

        final List<CustomObjectInfo> customObjects = result.getData();

        // A null or empty list prints the "no custom objects" message; this also happens after a
        // failure whose result carries no data.
        if (customObjects == null || customObjects.isEmpty()) {
            serviceLogger.logInfo(Messages.msg_no_custom_objects_found);
        } else {
            for (CustomObjectInfo object : customObjects) {
                // Each object prints as one line of type and script ID joined by a colon, for
                // example "workflow:customworkflow1".
                serviceLogger.logInfo(String.format("%s:%s", object.getType(), object.getScriptId()));
            }
        }
    }

    /**
     * The setters assign the option fields directly, so execute sees whatever was last set.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}

/*
 * Implements the update command, which replaces the custom objects in the project with the copies
 * held in an account. execute packs the auth id, the project folder and the requested script IDs
 * into a delegate context. It hands that context to the service's updateMultipleCustomObjectXml
 * call, logs the per-object results as text from the object service, and returns the service's
 * result unchanged. The script IDs must be set before execute runs, either by the option binding
 * or by the setter.
 */
package com.talbemex.sdk.cli.handler;

import com.talbemex.ide.core.sdf.services.SdfObjectService;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.ide.core.suiteapp.delegate.Result;
import com.talbemex.sdk.cli.CliCommand;
import com.talbemex.sdk.cli.CliOption;
import com.talbemex.suiteapp.SuiteCloudService;
import com.talbemex.suiteapp.context.FetchCustomObjectXmlDelegateContext;
import com.talbemex.suiteapp.log.CommandLoggerName;
import com.talbemex.suiteapp.log.SuiteCloudServiceLogger;

import java.util.List;

@CliCommand(
        name = "update",
        integrationModeName = "object:update",
        loggerName = CommandLoggerName.UPDATE_NEW_CUSTOM_RECORD,
        description = "Overwrites the custom objects in the project with the custom objects in an account.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674357.html"
)
public class UpdateObjectHandler extends AbstractProjectAccountCommandLineHandler {

    /**
     * Holds every script ID to overwrite. The annotation makes it mandatory and multi-valued, and
     * execute passes the list to the context builder without checking it.
     */
    @CliOption(opt = "scriptid",
            usage = "scriptid [...]",
            description = "Specifies the script ID of the objects you want to overwrite.",
            mandatory = true,
            type = CliOption.Type.MULTIPLE,
            defaultOption = true)
    private List<String> scriptIds;

    /**
     * Used only to turn the returned result list into a log line.
     */
    private final SdfObjectService sdfObjectService;

    public UpdateObjectHandler(final SuiteCloudService suiteCloudService,
                               final SuiteCloudServiceLogger suiteCloudServiceLogger,
                               final SdfObjectService sdfObjectService) {
        super(suiteCloudService, suiteCloudServiceLogger);
        this.sdfObjectService = sdfObjectService;
    }

    @Override
    public OperationResult<List<Result>> execute() throws Exception {
        final FetchCustomObjectXmlDelegateContext fetchCustomObjectXmlContext =
                new FetchCustomObjectXmlDelegateContext.Builder()
                        .withAuthId(getAuthId())
                        .withProjectFolder(getProjectFolder())
                        .withScriptIds(scriptIds)
                        .build();
        // Any exception thrown by the service is not caught here, so it leaves execute before
        // anything is logged.
        final OperationResult<List<Result>> updateResult =
                getSuiteCloudService().updateMultipleCustomObjectXml(fetchCustomObjectXmlContext);

        getSuiteCloudServiceLogger().logInfo(sdfObjectService.resultListToString(updateResult.getData()));

        return updateResult;
    }

    /**
     * Replaces any list bound from the command line, so code can set the IDs directly before
     * execute.
     */
    public void setScriptIds(List<String> scriptIds) {
        this.scriptIds = scriptIds;
    }
}

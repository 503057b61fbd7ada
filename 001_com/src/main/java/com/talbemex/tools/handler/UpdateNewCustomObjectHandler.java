/*
 * Refreshes existing custom object XML files in the project from the account for a list of script
 * ids. execute unpacks metadata into the default metadata folder of the temporary workspace. It
 * then passes the workspace, a version of 1, the project folder and the ids to
 * updateCustomObjectXml. The result list is turned into text and logged. The ids option takes
 * several values and is the default option.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.sdf.util.SdfMetadataUtils;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;

import java.io.File;
import java.util.List;

/**
 * Update new custom object
 */
@CliCommand(
            name = "update",
            description = "Update existing custom objects in the project folder from a NetSuite account.")
public class UpdateNewCustomObjectHandler extends AbstractProjectCommandLineHandler {

    @CliOption(
                opt = "scriptid",
                usage = "scriptid [...]",
                description = "Lists the script IDs of custom objects to be updated.",
                mandatory = true,
                type = CliOption.Type.MULTIPLE,
                defaultOption = true)
    private List<String> scriptIds;

    @Override
    protected void initializeServiceLogger() {
        setLogger(new DefaultSuiteAppServiceLogger());
    }

    @Override
    public void execute() throws Exception {
        super.execute();

        File tmpWorkspaceFolder = getTemporaryWorkspaceFolder();
        File workspaceMetadataDefaultFolder = SdfMetadataUtils
                    .getDefaultSdfMetadataFolder(getTemporaryWorkspaceFolder());
        // The metadata is unpacked before the service call receives the temporary workspace that
        // holds it.
        SdfMetadataUtils.unzipSdfMetadata(workspaceMetadataDefaultFolder);

        SuiteAppService suiteApp = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(),
                    getLogger());

        // The version is fixed at 1f here, whereas ValidateHandler reads it from the project; the
        // whole result list is logged as a single info message.
        getLogger().logInfo(SuiteAppUtil.resultListToString(suiteApp.updateCustomObjectXml(tmpWorkspaceFolder, 1f,
                    getProjectFolder(), scriptIds)));

    }

    @Override
    public boolean needAccount() {
        return true;
    }

    public List<String> getScriptIds() {
        return scriptIds;
    }

    public void setScriptIds(List<String> scriptIds) {
        this.scriptIds = scriptIds;
    }

}

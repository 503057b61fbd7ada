/*
 * Records a project folder or file path as the default in the stored settings. execute checks that
 * the path exists, loads the settings, writes the path under the "project" key and saves them
 * back. The path comes from getProjectDirectory in the parent handler.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliCommand;
import com.talbemex.ide.core.sdf.util.SuiteCloudUtil;
import com.talbemex.ide.core.suiteapp.DummyOperationResult;
import com.talbemex.ide.core.suiteapp.OperationResult;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;
import com.talbemex.suiteapp.log.CommandLoggerName;

import java.io.File;
import java.util.Properties;

@CliCommand(name = "project",
        description = "Sets the folder or zip file containing the project. Once specified it is used as the default by other commands.",
        helpLink = "https://system.talbemex.com/app/help/helpcenter.nl?fid=section_4788674324.html",
        loggerName = CommandLoggerName.DEFAULT_PROJECT,
        availableInIntegrationMode = false,
        isAccountRequired = false)
public class DefaultProjectHandler extends AbstractDefaultOptionProjectCommandLineHandler {

    public DefaultProjectHandler(AbstractSuiteCloudServiceLogger logger) {
        super(logger);
    }

    @Override
    public OperationResult execute() throws Exception {

        File folder = new File(getProjectDirectory());

        // exists() holds for files as well as folders, so a zip file path also passes.
        if (!folder.exists()) {
            throw new Exception(Messages.bind(Messages.msg_generic_does_not_exists, getProjectDirectory()));
        }

        Properties settings = SuiteCloudUtil.loadSuiteCloudSettings();

        // This replaces any earlier default, and the other keys loaded above are saved back with
        // it.
        settings.setProperty("project", getProjectDirectory());

        SuiteCloudUtil.saveSuiteCloudSettings(settings);
        getLogger().logInfo(Messages.bind(Messages.msg_set_default_project, getProjectDirectory()));

        // No data is returned; the outcome is reported through the log line above.
        return new DummyOperationResult();
    }

}

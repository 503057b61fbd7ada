/*
 * Base for project handlers that also take the account options from
 * AbstractAccountCommandLineHandler. It only adds the mandatory -p/project option, kept as the raw
 * folder or zip path the user typed. This class does not turn it into the File that
 * getProjectFolder returns.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;

public abstract class AbstractProjectCommandLineHandler extends AbstractAccountCommandLineHandler {
    @CliOption(opt = "p", option = "project", usage = "c:/project/", description = "Set the folder or zipped file containing the project. It overrides the default project.", mandatory = true, availableInIntegrationMode = false)
    private String projectDirectory;

    /**
     * @param logger the logger.
     */
    public AbstractProjectCommandLineHandler(AbstractSuiteCloudServiceLogger logger) {
        super(logger);
    }

    public String getProjectDirectory() {
        return projectDirectory;
    }

    public void setProjectDirectory(String projectDirectory) {
        this.projectDirectory = projectDirectory;
    }
}

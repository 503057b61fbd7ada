/*
 * Base for handlers that take only a project path: a mandatory -p/project option marked
 * defaultOption = true and hidden in integration mode. It extends AbstractCommandLineHandler
 * directly, so unlike AbstractProjectCommandLineHandler it carries no account options.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.cli.CliOption.Type;
import com.talbemex.suiteapp.log.AbstractSuiteCloudServiceLogger;

public abstract class AbstractDefaultOptionProjectCommandLineHandler
        extends AbstractCommandLineHandler {

    @CliOption(opt = "p", option = "project", type = Type.SINGLE, usage = "c:/project/", description = "Set the folder or zipped file containing the project. It overrides the default project.", mandatory = true, defaultOption = true, availableInIntegrationMode = false)
    private String projectDirectory;

    public AbstractDefaultOptionProjectCommandLineHandler(AbstractSuiteCloudServiceLogger serviceLogger) {
        super(serviceLogger);
    }

    public String getProjectDirectory() {
        return projectDirectory;
    }

    public void setProjectDirectory(String projectDirectory) {
        this.projectDirectory = projectDirectory;
    }
}

/*
 * Runs one script file through the suite application service and logs progress around the run. The
 * option fields filename and runtimeVersion are filled before execute runs. execute first does the
 * parent's setup, then builds a service from the account, token manager and logger. It then logs,
 * in order, the file name, the text returned by the run and a done message. needAccount returning
 * true marks this command as one that needs an account.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.cli.CliOption;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.core.suitescript.SuiteScriptVersion;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;

public class RunScriptHandler extends AbstractProjectCommandLineHandler {
    @CliOption(
                opt = "f",
                option = "file",
                usage = "d:/path/script.js",
                description = "Specify the full path filename of the script to be run.",
                mandatory = true)
    private String filename;

    /**
     * The default comes from the 1.0 version constant, so leaving out -r runs under 1.0; any other
     * string is not checked here and goes to runScript as given.
     */
    @CliOption(
                opt = "r",
                option = "runtimeversion",
                usage = "1.0 or 2.0",
                description = "Indicates the SuiteScript version to use. Defaults to \"1.0\".")
    private String runtimeVersion = SuiteScriptVersion.SS_1_0.getVersion();

    @Override
    protected void initializeServiceLogger() {
        setLogger(new DefaultSuiteAppServiceLogger());
    }

    @Override
    public void execute() throws Exception {
        // Parent setup comes first; the account, token manager and logger used below are all read
        // back from the parent.
        super.execute();
        SuiteAppServiceLogger logger = getLogger();
        SuiteAppService suiteApp = SuiteAppServiceFactory.getSuiteAppService(getAccount(), getSecurityTokenManager(), logger);
        logger.logInfo(Messages.bind(Messages.msg_running_file, filename));
        // The run's returned string is logged as one info message; if runScript throws, the
        // exception leaves execute and the done message is never logged.
        logger.logInfo(suiteApp.runScript(new File(filename), runtimeVersion));
        logger.logInfo(Messages.msg_done);

    }

    @Override
    public boolean needAccount() {
        return true;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getRuntimeVersion() {
        return runtimeVersion;
    }

    public void setRuntimeVersion(String runtimeVersion) {
        this.runtimeVersion = runtimeVersion;
    }

}

package com.talbemex.suiteapp.log;

import com.talbemex.ide.util.ILogConsole;

import java.util.List;

/**
 * Implementation of {@code SuiteCloudServiceLogger} to be compatible
 * with IDEs context.
 */
public class IdeSuiteCloudServiceLogger implements SuiteCloudServiceLogger {

    private ILogConsole logConsole;
    private boolean hasErrors;

    public IdeSuiteCloudServiceLogger(ILogConsole logConsole) {
        this.logConsole = logConsole;
    }

    /**
     * Intentionally empty: every message goes straight to the console when logged, so there is
     * nothing buffered to flush here.
     */
    @Override
    public void write() throws Exception
    {
    }

    @Override
    public void logError(String text) {
        // Each level maps one-to-one onto the console's own message type, so the IDE decides how
        // errors, info and warnings are shown.
        hasErrors = true;
        logConsole.log(ILogConsole.Type.ERROR, text);
    }

    @Override
    public void logErrors(List<String> errorMessageList) {
        errorMessageList.forEach(this::logError);
    }

    @Override
    public boolean hasErrors() {
        return hasErrors;
    }

    /**
     * Ignored: the IDE shows every message in its console and writes no log file.
     */
    @Override
    public void setLogFilePath(String logFilePath) {
    }

    @Override
    public void logInfo(String text) {
        logConsole.log(ILogConsole.Type.INFO, text);
    }

    @Override
    public void logWarning(String text) {
        logConsole.log(ILogConsole.Type.WARNING, text);
    }
}

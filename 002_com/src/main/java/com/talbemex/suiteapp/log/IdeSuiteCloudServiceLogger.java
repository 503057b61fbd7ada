package com.talbemex.suiteapp.log;

import com.talbemex.ide.util.ILogConsole;

/**
 * Implementation of {@code SuiteCloudServiceLogger} to be compatible
 * with IDEs context.
 */
public class IdeSuiteCloudServiceLogger implements SuiteCloudServiceLogger {

    private ILogConsole logConsole;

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
        logConsole.log(ILogConsole.Type.ERROR, text);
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

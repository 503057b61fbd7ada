package com.talbemex.ide.util;

/**
 * Logger that discards every message, used when only the command results may reach the output.
 */
public class DummyOutputLogger implements ILogger {

    @Override
    public void error(String msg, Throwable t) {
    }

    @Override
    public void error(Throwable t) {
    }

    @Override
    public void error(String msg) {
    }

    @Override
    public void info(String msg, Throwable t) {
    }

    @Override
    public void info(String msg) {
    }

    /**
     * Reporting debug as off lets callers skip building debug messages that would be dropped
     * anyway.
     */
    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public void debug(String msg, Throwable t) {
    }

    @Override
    public void debug(String msg) {
    }
}

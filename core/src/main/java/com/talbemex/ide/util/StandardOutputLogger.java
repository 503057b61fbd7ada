/*
 * Error messages go to the log4j root logger, and the overloads that take a message also print it
 * to standard error. Info and debug messages are only printed to standard output, and their
 * Throwable argument is not used.
 */
package com.talbemex.ide.util;

import org.apache.logging.log4j.LogManager;

/**
 * Simple console logger utilities
 */
public class StandardOutputLogger implements ILogger {

    private static final String LOG_LEVEL = "ideLogLevel";
    private static final String DEBUG = "DEBUG";

    @Override
    public void error(String msg, Throwable t) {
        System.err.println(msg);
        LogManager.getRootLogger().error(msg, t);
    }

    @Override
    public void error(Throwable t) {
        LogManager.getRootLogger().error(t);
    }

    @Override
    public void error(String msg) {
        LogManager.getRootLogger().error(msg);
        System.err.println(msg);
    }

    @Override
    public void info(String msg, Throwable t) {
        System.out.println(msg);
    }

    @Override
    public void info(String msg) {
        System.out.println(msg);
    }

    @Override
    public boolean isDebugEnabled() {
        // Debug counts as enabled only when the ideLogLevel system property is exactly DEBUG; the
        // check is case-sensitive and an unset property gives false.
        return DEBUG.equals(System.getProperty(LOG_LEVEL));
    }

    @Override
    public void debug(String msg, Throwable t) {
        System.out.println(msg);
    }

    @Override
    public void debug(String msg) {
        System.out.println(msg);
    }
}

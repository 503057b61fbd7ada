/*
 * Back end that Log forwards to, with error, info and debug levels each taking an optional
 * Throwable, plus a debug-enabled check.
 */
package com.talbemex.ide.util;

public interface ILogger {

    public void error(String msg, Throwable exception);

    public void error(Throwable exception);

    public void error(String msg);

    public void info(String msg, Throwable exception);

    public void info(String msg);

    public boolean isDebugEnabled();

    public void debug(String msg, Throwable exception);

    public void debug(String msg);
}

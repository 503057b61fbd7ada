package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.ILogger;

import java.lang.management.ManagementFactory;

/**
 * Logger that uses the Eclipse logger.
 *
 */
public class EclipseLogger implements ILogger
{
    public static final String AGENTLIB_JDWP = "-agentlib:jdwp";
    public static final String LOG_LEVEL = "ideLogLevel";
    public static final String DEBUG = "DEBUG";

    /**
     * True only when the JDWP agent flag appears after the start of the argument list string;
     * index 0 is the opening bracket, so > 0 works as a contains check.
     */
    protected static final boolean isDebug = ManagementFactory.getRuntimeMXBean().getInputArguments().toString().indexOf(AGENTLIB_JDWP) > 0;

    /**
     * Reports an error and exception.
     *
     * @param msg error message describing the exception
     * @param ex the exception instance
     */
    public void error(String msg, Throwable ex)
    {
        // 4 is the error severity code used throughout this class; the last argument is always 1.
        ReportStatus.status(4, null, msg, ex, 1);
    }

    /**
     * Reports an exception, using its message.
     *
     * @param ex the exception you want logged
     */
    public void error(Throwable ex)
    {
        ReportStatus.status(4, null, ErrorUtil.getMessage(ex), ex, 1);
    }

    /**
     * Reports an error message.
     *
     * @param msg the message describing the error
     */
    public void error(String msg)
    {
        ReportStatus.status(4, null, msg, null, 1);
    }

    /**
     * Reports an informational message and exception.
     *
     * @param msg informational message
     * @param t the exception to report
     */
    public void info(String msg, Throwable t)
    {
        // Info uses severity code 1.
        ReportStatus.status(1, null, msg, t, 1);
    }

    /**
     * Reports an informational message.
     *
     * @param msg informational message
     */
    public void info(String msg)
    {
        ReportStatus.status(1, null, msg, null, 1);
    }

    @Override
    public boolean isDebugEnabled() {
        // Debug is on when a JDWP debugger was attached at startup or when the system property
        // ideLogLevel is DEBUG; the property is read on each call.
        return isDebug || DEBUG.equals(System.getProperty(LOG_LEVEL));
    }

    /**
     * Reports a debug message and exception.
     *
     * @param msg the message to display with the exception
     * @param t the exception you want displayed
     */
    public void debug(String msg, Throwable t)
    {
        // Debug output goes out at the same severity as info, so it is not told apart in the log.
        ReportStatus.status(1, null, msg, t, 1);
    }

    /**
     * Reports a debug message.
     *
     * @param msg the message to display
     */
    public void debug(String msg)
    {
        ReportStatus.status(1, null, msg, null, 1);
    }
}

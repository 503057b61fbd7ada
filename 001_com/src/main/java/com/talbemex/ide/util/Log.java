/*
 * Static logging front end that forwards debug, error and info messages to one shared ILogger set
 * through setLogger, and drops every call while none is set. Messages with parameters are
 * formatted with MessageFormat. A Throwable is passed on as the cause when it is the last
 * parameter or when it is itself the message.
 */
package com.talbemex.ide.util;

import java.text.MessageFormat;

public class Log {
    /**
     * Shared by all callers in the JVM and null until setLogger is called.
     */
    protected static ILogger logger;

    public static void debug(Object parameterizedMsg, Object... params) {
        if (logger == null) {
            return;
        }
        // Only debug checks the enabled flag, so formatting is skipped when debug is off; error
        // and info always format.
        if (logger.isDebugEnabled()) {
            // For example, "Saved {0} in {1} ms" with "a.js" and 12 gives "Saved a.js in 12 ms".
            // With no parameters the text is used as is, so braces and quotes are not processed.
            String msg = params.length > 0 ? MessageFormat.format(parameterizedMsg.toString(), params)
                    : parameterizedMsg.toString();
            // The trailing Throwable is still a format argument, so it shows in the text only if
            // the pattern refers to its index.
            if (params.length > 0 && params[params.length - 1] instanceof Throwable) {
                Throwable t = (Throwable) params[params.length - 1];
                logger.debug(msg, t);
            } else if (parameterizedMsg instanceof Throwable) {
                Throwable t = (Throwable) parameterizedMsg;
                logger.debug(msg, t);
            } else {
                logger.debug(msg);
            }
        }
    }

    public static void error(Object parameterizedMsg, Object... params) {
        if (logger == null) {
            return;
        }

        String msg = params.length > 0 ? MessageFormat.format(parameterizedMsg.toString(), params)
                : parameterizedMsg.toString();
        if (params.length > 0 && params[params.length - 1] instanceof Throwable) {
            Throwable t = (Throwable) params[params.length - 1];
            logger.error(msg, t);
        } else if (parameterizedMsg instanceof Throwable) {
            Throwable t = (Throwable) parameterizedMsg;
            logger.error(msg, t);
        } else {
            logger.error(msg);
        }
    }

    public static void info(Object parameterizedMsg, Object... params) {
        if (logger == null) {
            return;
        }

        String msg = params.length > 0 ? MessageFormat.format(parameterizedMsg.toString(), params)
                : parameterizedMsg.toString();

        if (params.length > 0 && params[params.length - 1] instanceof Throwable) {
            Throwable t = (Throwable) params[params.length - 1];
            logger.info(msg, t);
        } else if (parameterizedMsg instanceof Throwable) {
            Throwable t = (Throwable) parameterizedMsg;
            logger.info(msg, t);
        } else {
            logger.info(msg);
        }
    }

    public static ILogger getLogger() {
        return logger;
    }

    public static void setLogger(ILogger logger) {
        Log.logger = logger;
    }
}

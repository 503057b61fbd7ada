/*
 * Static logging front end over a single ILogger installed through setLogger; until one is set, or
 * after null is set, every call does nothing. When params are given, each level method builds the
 * text with MessageFormat. It passes a Throwable on to the logger when that Throwable is the last
 * param or the message itself.
 */
package com.talbemex.ide.util;

import java.text.MessageFormat;

public class Log {

  /**
   * Shared by every caller, so setLogger replaces it for all code in the same class loader.
   */
  protected static ILogger logger;

  public static void debug(Object parameterizedMsg, Object... params) {
    if ((logger != null) && logger.isDebugEnabled()) {
      // Example: debug("Read {0} of {1}", 3, 5) logs "Read 3 of 5". With params present,
      // MessageFormat treats single quotes in the pattern as escapes; with no params the text is
      // used as is. The isDebugEnabled check skips formatting when debug output is off.
      String msg = (params.length > 0) ? MessageFormat.format(parameterizedMsg.toString(), params) : parameterizedMsg.toString();
      // A trailing Throwable is handed to the logger for its stack trace, and the pattern can
      // still refer to it by its index.
      if ((params.length > 0) && (params[params.length - 1] instanceof Throwable)) {
        Throwable t = (Throwable) params[params.length - 1];
        logger.debug(msg, t);
      } else if (parameterizedMsg instanceof Throwable t) {
        logger.debug(msg, t);
      } else {
        logger.debug(msg);
      }
    }
  }

  /**
   * Unlike debug, error and info apply no level check here and leave filtering to the logger.
   */
  public static void error(Object parameterizedMsg, Object... params) {
    if (logger != null) {
      String msg = (params.length > 0) ? MessageFormat.format(parameterizedMsg.toString(), params) : parameterizedMsg.toString();
      if ((params.length > 0) && (params[params.length - 1] instanceof Throwable)) {
        Throwable t = (Throwable) params[params.length - 1];
        logger.error(msg, t);
      } else if (parameterizedMsg instanceof Throwable t) {
        logger.error(msg, t);
      } else {
        logger.error(msg);
      }
    }
  }

  public static void info(Object parameterizedMsg, Object... params) {
    if (logger != null) {
      String msg = (params.length > 0) ? MessageFormat.format(parameterizedMsg.toString(), params) : parameterizedMsg.toString();
      if ((params.length > 0) && (params[params.length - 1] instanceof Throwable)) {
        Throwable t = (Throwable) params[params.length - 1];
        logger.info(msg, t);
      } else if (parameterizedMsg instanceof Throwable t) {
        logger.info(msg, t);
      } else {
        logger.info(msg);
      }
    }
  }

  public static ILogger getLogger() {
    return logger;
  }

  public static void setLogger(ILogger logger) {
    Log.logger = logger;
  }

}

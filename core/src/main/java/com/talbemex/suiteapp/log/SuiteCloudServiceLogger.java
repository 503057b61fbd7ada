/*
 * Contract for loggers that collect errors, infos and warnings and write them to a path. Support
 * for an action is optional.
 */
package com.talbemex.suiteapp.log;

import java.util.List;

public interface SuiteCloudServiceLogger {

  void logError(String errorMessage);

  void logErrors(List<String> errorMessageList);

  boolean hasErrors();

  void logInfo(String errorMessage);

  void logWarning(String errorMessage);

  void setLogFilePath(String logFilePath);

  void write() throws Exception;

  default void setAction(CommandLoggerName action) {
  }

  /**
   * Interface fields are implicitly public static final, so the default getAction always returns
   * DEFAULT_ACTION.
   */
  CommandLoggerName action = CommandLoggerName.DEFAULT_ACTION;

  default CommandLoggerName getAction() {
    return action;
  }
}

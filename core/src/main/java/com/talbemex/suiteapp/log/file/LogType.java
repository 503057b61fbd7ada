package com.talbemex.suiteapp.log.file;

/**
 * Kind of an entry written by DailyFileLogger.
 */
public enum LogType {
  /**
   * The only constant, so every entry logged has this type.
   */
  ERROR
}

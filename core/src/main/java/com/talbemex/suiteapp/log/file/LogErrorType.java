package com.talbemex.suiteapp.log.file;

/**
 * Where a logged error came from: the SDK itself or an answer of the server.
 */
public enum LogErrorType {
  /**
   * Raised inside the SDK rather than reported by the server.
   */
  RUNTIME,
  SERVER
}

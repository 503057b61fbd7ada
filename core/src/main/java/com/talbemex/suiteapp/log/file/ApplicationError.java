/*
 * Immutable error data built through the nested Builder, whose private constructor copies the
 * builder's fields. The class has no getters; its fields are read when a LogEntry holding it is
 * written with Gson.
 */
package com.talbemex.suiteapp.log.file;

import com.talbemex.suiteapp.log.CommandLoggerName;

/**
 * The data part of an ERROR log entry: the command being run, what failed and, for server errors,
 * the HTTP status code.
 */
public class ApplicationError {

  private final CommandLoggerName action;
  private final String content;
  private final LogErrorType errorType;
  /**
   * Integer rather than int, so an error without an HTTP code stays null and, under Gson's
   * defaults, is left out; withHttpCode boxes the int it is given.
   */
  private final Integer httpCode;

  private ApplicationError(Builder builder) {
    this.action = builder.action;
    this.content = builder.content;
    this.errorType = builder.errorType;
    this.httpCode = builder.httpCode;
  }

  public static class Builder {
    private CommandLoggerName action;
    private String content;
    private LogErrorType errorType;
    private Integer httpCode;

    public Builder withAction(CommandLoggerName action) {
      this.action = action;
      return this;
    }

    public Builder withContent(String content) {
      this.content = content;
      return this;
    }

    public Builder withErrorType(LogErrorType errorType) {
      this.errorType = errorType;
      return this;
    }

    public Builder withHttpCode(int httpCode) {
      this.httpCode = httpCode;
      return this;
    }

    public ApplicationError build() {
      return new ApplicationError(this);
    }
  }
}

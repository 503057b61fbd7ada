/*
 * Immutable record of one log line, assembled with the nested Builder and written by
 * DailyFileLogger through Gson, which reads the private fields directly because the class exposes
 * no getters. The field names therefore become the JSON keys, so renaming a field changes the log
 * format. The private constructor copies the builder's fields when build is called.
 */
package com.talbemex.suiteapp.log.file;

import com.talbemex.ide.core.runtime.PlatformInfo;

/**
 * One line of the daily log file. Fields left unset by the builder are omitted from the file.
 */
public class LogEntry {

  private final LogType logType;
  private final PlatformInfo source;
  private final String sdkVersion;
  /**
   * Kept as whatever string the caller supplies; nothing here formats or checks it.
   */
  private final String timestamp;
  private final ApplicationError data;
  private final Account account;

  private LogEntry(Builder builder) {
    this.logType = builder.logType;
    this.source = builder.source;
    this.sdkVersion = builder.sdkVersion;
    this.timestamp = builder.timestamp;
    this.data = builder.data;
    this.account = builder.account;
  }

  /**
   * The account the failing command ran against.
   */
  public static class Account {
    private final String accountId;
    private final String roleId;
    private final String domain;

    /**
     * No values are checked; the nested object is written under the entry's account key.
     */
    public Account(String accountId, String roleId, String domain) {
      this.accountId = accountId;
      this.roleId = roleId;
      this.domain = domain;
    }
  }

  public static class Builder {
    private LogType logType;
    private PlatformInfo source;
    private String sdkVersion;
    private String timestamp;
    private ApplicationError data;
    private Account account;

    public Builder withLogType(LogType logType) {
      this.logType = logType;
      return this;
    }

    public Builder withSource(PlatformInfo source) {
      this.source = source;
      return this;
    }

    public Builder withSdkVersion(String sdkVersion) {
      this.sdkVersion = sdkVersion;
      return this;
    }

    public Builder withTimestamp(String timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder withData(ApplicationError data) {
      this.data = data;
      return this;
    }

    public Builder withAccount(Account account) {
      this.account = account;
      return this;
    }

    public LogEntry build() {
      return new LogEntry(this);
    }
  }
}

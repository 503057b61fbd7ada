/*
 * Collects info, warning and error messages in separate lists, echoes each one to Log, and buffers
 * each as a line for a log file. write() appends that buffer to the configured path as UTF-8,
 * under a header naming the action and a second-resolution timestamp. A directory path gets a new
 * log_<timestamp>.log file inside it. Only messages passed through logError or logErrors make
 * hasErrors true.
 */
package com.talbemex.suiteapp.log;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DefaultSuiteCloudServiceLogger extends AbstractSuiteCloudServiceLogger {

  /**
   * When null, getAction reports DEFAULT_ACTION, so the header always has a name.
   */
  private CommandLoggerName action;
  /**
   * Uppercase HH is the 24-hour clock, so 1 PM prints as 13 and 1 AM as 01.
   */
  private static final String DATE_AND_TIME_FORMAT = "yyyyMMddHHmmss";
  private static final String LINE_SEPARATOR = " -----------------------------------------------\n";
  
  /**
   * The getters return these lists themselves, so callers see and can change the live contents.
   */
  private final List<String> infoLogs = new ArrayList<>();
  private final List<String> warningLogs = new ArrayList<>();
  private final List<String> errorLogs = new ArrayList<>();

  private String logFilePath;
  /**
   * Holds one line per message across all three levels, in call order, ready for write().
   */
  private StringBuilder logFileContents = new StringBuilder();

  @Override
  public void logError(String errorMessage) {
    this.errorLogs.add(errorMessage);
    Log.error(errorMessage);
    appendLineToLogFileContents(errorMessage);
  }

  @Override
  public void logErrors(List<String> errorMessageList) {
    // Each message goes through logError, so every one is counted, echoed and buffered.
    for (String errorMessage : errorMessageList) {
      logError(errorMessage);
    }
  }

  @Override
  public boolean hasErrors() {
    return errorLogs.size() > 0;
  }

  @Override
  public void logInfo(String infoMessage) {
    this.infoLogs.add(infoMessage);
    Log.info(infoMessage);
    appendLineToLogFileContents(infoMessage);
  }

  @Override
  public void logWarning(String warningMessage) {
    this.warningLogs.add(warningMessage);
    // Warnings are echoed at info level, although they are kept in their own list.
    Log.info(warningMessage);
    appendLineToLogFileContents(warningMessage);
  }

  @Override
  public void setLogFilePath(String logFilePath) {
    this.logFilePath = logFilePath;
  }

  @Override
  public void write() throws Exception {
    // Without a path nothing is written, and the buffer is left as it is.
    if (logFilePath != null) {
      String timestamp = (new SimpleDateFormat(DATE_AND_TIME_FORMAT)).format(new Date());
      // Header shape is !<ACTION> - yyyyMMddHHmmss followed by the dashed separator, which ends in
      // \n whatever the platform.
      StringBuilder logFileOutput = new StringBuilder("!");
      logFileOutput.append(getAction().name())
          .append(" - ")
          .append(timestamp)
          .append(LINE_SEPARATOR);
      logFileOutput.append(logFileContents);
      File logFile = new File(logFilePath);
      // This second timestamp is taken separately from the header one, so the file name can differ
      // from it by a second.
      if (logFile.isDirectory()) {
        logFile = new File(logFile,
            "log_" + (new SimpleDateFormat(DATE_AND_TIME_FORMAT)).format(new Date()) + ".log");
      }
      Log.info(Messages.msg_writing_to_log_file, logFile.getAbsolutePath());
      logFileOutput.append("\n\n");
      // Opens in append mode, and the buffer is not cleared, so a second write() adds the earlier
      // lines again after a new header.
      FileUtils.writeStringToFile(logFile, logFileOutput.toString(),
          StandardCharsets.UTF_8.toString(), true);
    }
  }

  @Override
  public void setAction(CommandLoggerName action) {
    this.action = action;
  }

  @Override
  public CommandLoggerName getAction() {
    if (action == null) {
      return CommandLoggerName.DEFAULT_ACTION;
    }
    return action;
  }

  protected void appendLineToLogFileContents(String text) {
    // Uses the platform line separator, unlike the fixed \n in the header.
    logFileContents.append(text).append(System.getProperty("line.separator"));
  }

  public String getLogFilePath() {
    return this.logFilePath;
  }

  public List<String> getInfoLogs() {
    return infoLogs;
  }

  public List<String> getWarningLogs() {
    return warningLogs;
  }

  public List<String> getErrorLogs() {
    return errorLogs;
  }

  public StringBuilder getLogFileContents() {
    return logFileContents;
  }

  public void setLogFileContents(StringBuilder logFileContents) {
    this.logFileContents = logFileContents;
  }
}

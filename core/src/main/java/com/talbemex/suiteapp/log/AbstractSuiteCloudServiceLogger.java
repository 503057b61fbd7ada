/*
 * Collects info, warning and error messages in three separate lists, forwards each to the shared
 * Log, and appends each as one line to a single in-memory buffer in call order. write() then
 * builds a header from the subclass's getAction() name and a timestamp, adds the buffer after it,
 * and appends the result to the log file. If the path is a directory, the output goes to a new
 * timestamped file inside it. Nothing is written while the path is null, and write() leaves the
 * lists and buffer unchanged.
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

public abstract class AbstractSuiteCloudServiceLogger implements SuiteCloudServiceLogger {

	public static final String DATE_AND_TIME_FORMAT = "yyyyMMddHHmmss";
	public static final String LINE_SEPARATOR = " -----------------------------------------------\n";

	/**
	 * The getters return these lists themselves, so callers can change what hasErrors sees.
	 */
	private List<String> infoLogs = new ArrayList<>();
	private List<String> warningLogs = new ArrayList<>();
	private List<String> errorLogs = new ArrayList<>();

	private String logFilePath;
	/**
	 * Holds messages of every level mixed together, each followed by the platform line separator.
	 */
	private StringBuilder logFileContents = new StringBuilder();
	private String timestamp;

	public AbstractSuiteCloudServiceLogger() {
		// Empty constructor
	}

	public AbstractSuiteCloudServiceLogger(String logFilePath) {
		this();
		this.logFilePath = logFilePath;
	}

	@Override
	public void logError(String errorMessage) {
		errorLogs.add(errorMessage);
		Log.error(errorMessage);
		appendLineToLogFileContents(errorMessage);
	}

	@Override
	public void logErrors(List<String> errorMessageList) {
		// Each message goes through logError, so list order is kept in the buffer. A null list
		// throws NullPointerException.
		for (String errorMessage : errorMessageList) {
			logError(errorMessage);
		}
	}

	/**
	 *
	 * @return {@link Boolean} true if there are errors to log, false otherwise.
	 */
	@Override
	public boolean hasErrors() {
		// Only messages from logError or logErrors count, not warnings.
		return errorLogs.size() > 0;
	}

	@Override
	public void logInfo(String infoMessage) {
		infoLogs.add(infoMessage);
		Log.info(infoMessage);
		appendLineToLogFileContents(infoMessage);
	}

	@Override
	public void logWarning(String warningMessage) {
		warningLogs.add(warningMessage);
		Log.info(warningMessage);
		appendLineToLogFileContents(warningMessage);
	}

	@Override
	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	@Override
	public void write() throws Exception {
		if (logFilePath != null) {
			// The timestamp is taken when the file is written, not when messages were logged. "HH"
			// is the 24-hour clock, so 9:00 gives "09" and 21:00 gives "21".
			timestamp = new SimpleDateFormat(DATE_AND_TIME_FORMAT).format(new Date());
			// The header is "!", the action name, " - ", the 14-digit timestamp, then the dashed
			// line ending in "\n".
			StringBuilder logFileOutput = new StringBuilder("!");
			logFileOutput.append(getAction().name()).append(" - ").append(timestamp).append(LINE_SEPARATOR);

			logFileOutput.append(logFileContents);

			File logFile = new File(logFilePath);
			if (logFile.isDirectory()) {
				// The clock is read again here instead of reusing timestamp, so the file name can
				// differ from the header if the second changes between the two reads.
				logFile = new File(logFile, "log_" + new SimpleDateFormat(DATE_AND_TIME_FORMAT).format(new Date()) + ".log");
			}
			Log.info(Messages.msg_writing_to_log_file, logFile.getAbsolutePath());
			logFileOutput.append("\n\n");
			// The append flag adds to an existing file instead of replacing it. The trailing blank
			// line separates one write from the next.
			FileUtils.writeStringToFile(logFile, logFileOutput.toString(), StandardCharsets.UTF_8.toString(), true);

		}
	}

	/**
	 * Supplies the name used in the file header, which write() reads only when a path is set.
	 */
	public abstract CommandLoggerName getAction();

	protected void appendLineToLogFileContents(String text) {
		logFileContents.append(text).append(System.getProperty("line.separator"));
	}

	public String getLogFilePath() {
		return logFilePath;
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

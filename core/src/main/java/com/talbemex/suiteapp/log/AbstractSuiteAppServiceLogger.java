package com.talbemex.suiteapp.log;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Base SuiteAppServiceLogger class that holds info, error and warning logs.
 * It is also responsible for writing all logs to custom log file.
 * This has to be initialized with a log file provided as String variable
 * 
 */
public abstract class AbstractSuiteAppServiceLogger implements SuiteAppServiceLogger {
	private List<String> infoLogs = new ArrayList<String>();
	private List<String> warningLogs = new ArrayList<String>();
	private List<String> errorLogs = new ArrayList<String>();
	private String logFilePath;
	private StringBuilder logFileContents = new StringBuilder();
	private String timestamp;
	
	/**
	 * Empty constructor.
	 * Client has to make sure setLogFilePath is called
	 */
	public AbstractSuiteAppServiceLogger() {
	}
	
	/**
	 * Constructor
	 * Logging to a file is done when an instance is created using this constructor
	 */
	public AbstractSuiteAppServiceLogger(String logFilePath) {
		this();
		this.logFilePath = logFilePath;
	}

	@Override
	public void logError(String text) {
		errorLogs.add(text);
		Log.error(text);
		appendLineToLogFileContents(text);
	}
	
	@Override
	public void logInfo(String text) {
		infoLogs.add(text);
		Log.info(text);
		appendLineToLogFileContents(text);
	}
	
	@Override
	public void logWarning(String text) {
		warningLogs.add(text);
		Log.info(text);
		appendLineToLogFileContents(text);
	}

	@Override
	public void write() throws Exception {
		// Without a log file path, write does nothing, and the lines stay only in the in-memory
		// lists and in Log.
		if(logFilePath != null) {
			timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// The header line is "!" followed by the action, the timestamp and a dashed rule. The
			// buffered lines come after it.
			StringBuilder logFileOutput = new StringBuilder("!");
			logFileOutput.append(getAction()).append(" - ").append(timestamp).append(" -----------------------------------------------\n");
			logFileOutput.append(logFileContents);
			File logFile = new File(logFilePath);
			// A directory path gets a new file named log_<timestamp>.log inside it. Any other path
			// is used as the file itself.
			if (logFile.isDirectory()) {
				logFile = new File(logFile, "log_"
						+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log");
			}
			Log.info(Messages.msg_writing_to_log_file, logFile.getAbsolutePath());
			logFileOutput.append("\n\n");
			// Append mode adds each write to the end of the file. The buffer is never cleared
			// here, so a second write repeats the earlier lines.
			FileUtils.writeStringToFile(logFile, logFileOutput.toString(), "UTF-8", true);
		}
	}
	
	public abstract String  getAction();
	
	/**
	 * True as soon as any error has been logged.
	 */
	public boolean hasErrors() {
		return errorLogs.size() > 0;
	}
	
	protected void appendLineToLogFileContents(String text) {
		// Lines end with the platform separator, while the header and trailer use "\n".
		logFileContents.append(text).append(System.getProperty("line.separator"));
	}
	
	public String getLogFilePath() {
		return logFilePath;
	}
	
	/**
	 * These getters return the live lists, not copies.
	 */
	public List<String> getInfoLogs() {
		return infoLogs;
	}
	public List<String> getWarningLogs() {
		return warningLogs;
	}
	public List<String> getErrorLogs() {
		return errorLogs;
	}

	public void setLogFilePath(String logFilePath) {
		this.logFilePath = logFilePath;
	}

	public StringBuilder getLogFileContents() {
		return logFileContents;
	}

	public void setLogFileContents(StringBuilder logFileContents) {
		this.logFileContents = logFileContents;
	}
}

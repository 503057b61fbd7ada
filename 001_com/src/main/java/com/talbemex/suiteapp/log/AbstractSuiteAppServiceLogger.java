/*
 * Collects info, warning and error messages in three lists, sends each to Log, and buffers every
 * message as one line in logFileContents. write() appends that buffer to logFilePath under a
 * header line of "!", the subclass's getAction() and a timestamp. If the path is a directory, the
 * text goes to a new file inside it instead. With no path set, write() does nothing, so messages
 * reach only Log and the lists. write() clears neither the buffer nor the lists, so a second call
 * appends the same lines again below a new header.
 */
package com.talbemex.suiteapp.log;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public abstract class AbstractSuiteAppServiceLogger implements SuiteAppServiceLogger {
	private List<String> infoLogs = new ArrayList<String>();
	private List<String> warningLogs = new ArrayList<String>();
	private List<String> errorLogs = new ArrayList<String>();
	private String logFilePath;
	private StringBuilder logFileContents = new StringBuilder();
	/**
	 * Set by each write() call to the header's time as fourteen digits, year through second.
	 */
	private String timestamp;
	
	public AbstractSuiteAppServiceLogger() {
	}
	
	public AbstractSuiteAppServiceLogger(String logFilePath) {
		this();
		
		this.logFilePath = logFilePath;
	}
	
	public void logError(String errorMessage) {
		errorLogs.add(errorMessage);
		
		Log.error(errorMessage);
		
		appendLineToLogFileContents(errorMessage);
	}

	public void logInfo(String infoMessage) {
		infoLogs.add(infoMessage);
		
		Log.info(infoMessage);
		
		appendLineToLogFileContents(infoMessage);
	}
	
	public void logWarning(String warningMessage) {
		warningLogs.add(warningMessage);
		
		// Warnings go to Log at info level; only warningLogs keeps them apart from info messages.
		Log.info(warningMessage);
		
		appendLineToLogFileContents(warningMessage);
	}

	public void write() throws Exception {
		if (logFilePath != null) {
			// "HH" is the 24-hour clock, so 01:00 and 13:00 print as 01 and 13.
			timestamp = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
			
			// The block starts, for a DEPLOY logger, as "!DEPLOY - " then the timestamp, a dashed
			// rule and "\n", followed by the buffered lines.
			StringBuilder logFileOutput = new StringBuilder("!");
			
			logFileOutput.append(getAction()).append(" - ").append(timestamp).append(" -----------------------------------------------\n");
			
			logFileOutput.append(logFileContents);
			
			File logFile = new File(logFilePath);
			
			if (logFile.isDirectory()) {
				// The file name is formatted a second time here, so it can differ by a second from
				// the header timestamp.
				logFile = new File(logFile, new StringBuilder("log_").append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append(".log").toString());
			}
			
			Log.info(Messages.msg_writing_to_log_file, logFile.getAbsolutePath());
			
			logFileOutput.append("\n\n");
			
			// The final true appends, so each write adds its block after any earlier ones, with
			// the two newlines keeping blocks apart.
			FileUtils.writeStringToFile(logFile, logFileOutput.toString(), "UTF-8", true);
		}
	}
	
	public abstract String getAction();
	
	public boolean hasErrors() {
		if (errorLogs.size() > 0) {
			return true;
		}
		
		return false;
	}
	
	protected void appendLineToLogFileContents(String text) {
		// Lines end with the platform separator, while the header and block gap use "\n".
		logFileContents.append(text).append(System.getProperty("line.separator"));
	}
	
	/*
	 * Getter/setter.
	 */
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

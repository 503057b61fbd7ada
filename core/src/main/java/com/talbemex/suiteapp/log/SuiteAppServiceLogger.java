package com.talbemex.suiteapp.log;

/**
 * Logger used by the SuiteApp services. Messages may be buffered until write() persists them; some
 * implementations do nothing on write().
 */
public interface SuiteAppServiceLogger {
	/*
	 * Print an error message.
	 */
	public void logError(String errorMessage);
	
	/*
	 * Print an info message.
	 */
	public void logInfo(String infoMessage);
	
	/*
	 * Print a warning message.
	 */
	public void logWarning(String warningMessage);
	
	/*
	 * Write a log file.
	 */
	public void write() throws Exception;
}

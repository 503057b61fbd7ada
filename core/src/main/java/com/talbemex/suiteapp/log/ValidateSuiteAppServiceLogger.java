/*
 * Logger whose log file blocks are headed "VALIDATE"; the optional path tells write() where to
 * append.
 */
package com.talbemex.suiteapp.log;

public class ValidateSuiteAppServiceLogger extends AbstractSuiteAppServiceLogger {
	public ValidateSuiteAppServiceLogger() {
	}
	
	public ValidateSuiteAppServiceLogger(String logFilePath) {
		super(logFilePath);
	}
	
	public String getAction() {
		return "VALIDATE";
	}
}

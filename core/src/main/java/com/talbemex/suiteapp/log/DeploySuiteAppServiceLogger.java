/*
 * Logger whose log file blocks are headed "DEPLOY"; the optional path tells write() where to
 * append.
 */
package com.talbemex.suiteapp.log;

public class DeploySuiteAppServiceLogger extends AbstractSuiteAppServiceLogger {
	public DeploySuiteAppServiceLogger() {
	}
	
	public DeploySuiteAppServiceLogger(String logFilePath) {
		super(logFilePath);
	}
	
	public String getAction() {
		return "DEPLOY";
	}
}

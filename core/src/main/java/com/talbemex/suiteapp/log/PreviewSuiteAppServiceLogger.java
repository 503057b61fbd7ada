/*
 * Logger whose log file blocks are headed "PREVIEW"; the optional path tells write() where to
 * append.
 */
package com.talbemex.suiteapp.log;

public class PreviewSuiteAppServiceLogger extends AbstractSuiteAppServiceLogger {
	public PreviewSuiteAppServiceLogger() {
	}
	
	public PreviewSuiteAppServiceLogger(String logFilePath) {
		super(logFilePath);
	}
	
	public String getAction() {
		return "PREVIEW";
	}
}

/*
 * Logger whose action label is the operation given to its constructor, or "DEFAULT" when that is
 * null or empty; the optional path tells write() where to append.
 */
package com.talbemex.suiteapp.log;

import org.apache.commons.lang.StringUtils;

public class DefaultSuiteAppServiceLogger extends AbstractSuiteAppServiceLogger {
	private String action;
	
	public DefaultSuiteAppServiceLogger() {
	}
	
	public DefaultSuiteAppServiceLogger(String operation) {
		this.action = operation;
	}
	
	public DefaultSuiteAppServiceLogger(String operation, String logFilePath) {
		super(logFilePath);
		
		this.action = operation;
	}
	
	public String getAction() {
		if (StringUtils.isEmpty(action)) {
			return "DEFAULT";
		} else {
			return action;
		}
	}
}

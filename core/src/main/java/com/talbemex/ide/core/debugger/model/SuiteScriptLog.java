package com.talbemex.ide.core.debugger.model;

import com.talbemex.ide.core.debugger.data.ConsoleResponse;

/**
 * One row of the script log view, taken from a console entry of the debugger service.
 */
public class SuiteScriptLog {

	protected final String timestamp;
	protected final String type;
	protected final String title;
	protected final String details;

	/**
	 * Copies the four values once, so later changes to the response do not reach the row; subject
	 * becomes the title.
	 */
	public SuiteScriptLog(ConsoleResponse response) {
		this.timestamp = response.getTimestamp();
		this.type = response.getType();
		this.title = response.getSubject();
		this.details = response.getDetails();
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDetails() {
		return details;
	}
}

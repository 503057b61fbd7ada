package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One log entry a script wrote while it ran: its type (debug, audit, error, emergency, system,
 * metrics), its title and its details.
 */
@XStreamAlias("console")
public class ConsoleResponse {

	/**
	 * Kept as the text received; the values named above are not checked here.
	 */
	@XStreamAlias("type")
	protected String type;

	/**
	 * Shown as the title of a script log row.
	 */
	@XStreamAlias("subject")
	protected String subject;

	@XStreamAlias("details")
	protected String details;

	/**
	 * Kept as the text received and never parsed here, so any ordering by it is textual.
	 */
	@XStreamAlias("timestamp")
	protected String timestamp;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}

// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

public class StatusDetail implements java.io.Serializable {
	private String message;

	public StatusDetail() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

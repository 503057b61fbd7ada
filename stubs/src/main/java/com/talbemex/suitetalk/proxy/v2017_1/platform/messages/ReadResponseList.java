// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.messages;

import com.talbemex.webservices.platform.core_2017_1.Status;

public class ReadResponseList implements java.io.Serializable {
	private Status status;
	private ReadResponse[] readResponse;

	public ReadResponseList() {
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public ReadResponse[] getReadResponse() {
		return readResponse;
	}

	public void setReadResponse(ReadResponse[] readResponse) {
		this.readResponse = readResponse;
	}
}

// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.messages;

import com.talbemex.webservices.platform.core_2017_1.Status;

public class WriteResponseList implements java.io.Serializable {
	private Status status;
	private WriteResponse[] writeResponse;

	public WriteResponseList() {
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public WriteResponse[] getWriteResponse() {
		return writeResponse;
	}

	public void setWriteResponse(WriteResponse[] writeResponse) {
		this.writeResponse = writeResponse;
	}

	public WriteResponse getWriteResponse(int i) {
		return writeResponse[i];
	}
}

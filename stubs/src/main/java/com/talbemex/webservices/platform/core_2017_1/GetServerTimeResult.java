// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

import java.util.Calendar;

public class GetServerTimeResult implements java.io.Serializable {
	private Status status;
	private Calendar serverTime;

	public GetServerTimeResult() {
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Calendar getServerTime() {
		return serverTime;
	}

	public void setServerTime(Calendar serverTime) {
		this.serverTime = serverTime;
	}

	@Override
	public String toString() {
		return String.valueOf(serverTime);
	}
}

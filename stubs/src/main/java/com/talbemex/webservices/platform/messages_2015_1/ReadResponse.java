// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.messages_2015_1;

import com.talbemex.webservices.platform.core_2017_1.Record;
import com.talbemex.webservices.platform.core_2017_1.Status;

public class ReadResponse implements java.io.Serializable {
	private Status status;
	private Record record;

	public ReadResponse() {
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}
}

// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.messages_2017_1;

import com.talbemex.webservices.platform.core_2017_1.BaseRef;
import com.talbemex.webservices.platform.core_2017_1.Status;

public class WriteResponse implements java.io.Serializable {
	private Status status;
	private BaseRef baseRef;

	public WriteResponse() {
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public BaseRef getBaseRef() {
		return baseRef;
	}

	public void setBaseRef(BaseRef baseRef) {
		this.baseRef = baseRef;
	}
}

// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.faults;

public class ExceededRequestSizeFault extends SoapFault {
	public ExceededRequestSizeFault() {
	}

	public ExceededRequestSizeFault(String code, String message1) {
		super(code, message1);
	}
}

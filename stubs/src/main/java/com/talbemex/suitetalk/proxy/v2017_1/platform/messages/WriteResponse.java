// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.messages;

public class WriteResponse extends com.talbemex.webservices.platform.messages_2017_1.WriteResponse {
	public WriteResponse() {
	}
}

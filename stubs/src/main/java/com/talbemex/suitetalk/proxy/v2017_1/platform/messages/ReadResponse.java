// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.messages;

import com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record;

public class ReadResponse extends com.talbemex.webservices.platform.messages_2017_1.ReadResponse {
	public ReadResponse() {
	}

	@Override
	public Record getRecord() {
		return (Record) super.getRecord();
	}
}

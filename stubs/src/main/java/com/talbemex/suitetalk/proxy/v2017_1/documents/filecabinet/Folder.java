// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet;

import com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.RecordRef;

public class Folder extends com.talbemex.webservices.documents.filecabinet_2017_1.Folder implements Record {
	public Folder() {
	}

	@Override
	public RecordRef getParent() {
		return (RecordRef) super.getParent();
	}
}

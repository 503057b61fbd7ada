// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.documents.filecabinet;

import com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.RecordRef;

public class File extends com.talbemex.webservices.documents.filecabinet_2017_1.File implements Record {
	public File() {
	}

	@Override
	public RecordRef getFolder() {
		return (RecordRef) super.getFolder();
	}
}

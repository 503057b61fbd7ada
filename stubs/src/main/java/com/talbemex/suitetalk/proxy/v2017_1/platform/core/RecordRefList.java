// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.core;

public class RecordRefList implements java.io.Serializable {
	private RecordRef[] recordRef;

	public RecordRefList() {
	}

	public RecordRef[] getRecordRef() {
		return recordRef;
	}

	public void setRecordRef(RecordRef[] recordRef) {
		this.recordRef = recordRef;
	}
}

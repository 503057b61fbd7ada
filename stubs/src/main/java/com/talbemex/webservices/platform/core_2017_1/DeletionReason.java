// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

public class DeletionReason implements java.io.Serializable {
	private RecordRef deletionReasonCode;
	private String deletionReasonMemo;

	public DeletionReason() {
	}

	public DeletionReason(RecordRef deletionReasonCode, String deletionReasonMemo) {
		this.deletionReasonCode = deletionReasonCode;
		this.deletionReasonMemo = deletionReasonMemo;
	}

	public RecordRef getDeletionReasonCode() {
		return deletionReasonCode;
	}

	public void setDeletionReasonCode(RecordRef deletionReasonCode) {
		this.deletionReasonCode = deletionReasonCode;
	}

	public String getDeletionReasonMemo() {
		return deletionReasonMemo;
	}

	public void setDeletionReasonMemo(String deletionReasonMemo) {
		this.deletionReasonMemo = deletionReasonMemo;
	}
}

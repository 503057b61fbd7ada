// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

public class Status implements java.io.Serializable {
	private StatusDetail[] statusDetail;
	private boolean isSuccess;

	public Status() {
	}

	public StatusDetail[] getStatusDetail() {
		return statusDetail;
	}

	public void setStatusDetail(StatusDetail[] statusDetail) {
		this.statusDetail = statusDetail;
	}

	public boolean isIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}

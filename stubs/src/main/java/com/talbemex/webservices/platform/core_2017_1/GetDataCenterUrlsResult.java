// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

public class GetDataCenterUrlsResult implements java.io.Serializable {
	private Status status;
	private DataCenterUrls dataCenterUrls;

	public GetDataCenterUrlsResult() {
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public DataCenterUrls getDataCenterUrls() {
		return dataCenterUrls;
	}

	public void setDataCenterUrls(DataCenterUrls dataCenterUrls) {
		this.dataCenterUrls = dataCenterUrls;
	}
}

// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.core;

import com.talbemex.webservices.platform.core_2017_1.Status;

public class GetCustomizationIdResult implements java.io.Serializable {
	private Status status;
	private Integer totalRecords;
	private CustomizationRefList customizationRefList;

	public GetCustomizationIdResult() {
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Integer getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(Integer totalRecords) {
		this.totalRecords = totalRecords;
	}

	public CustomizationRefList getCustomizationRefList() {
		return customizationRefList;
	}

	public void setCustomizationRefList(CustomizationRefList customizationRefList) {
		this.customizationRefList = customizationRefList;
	}
}

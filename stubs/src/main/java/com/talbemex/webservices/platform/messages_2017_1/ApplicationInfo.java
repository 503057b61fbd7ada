// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.messages_2017_1;

public class ApplicationInfo implements java.io.Serializable {
	private String applicationId;

	public ApplicationInfo() {
	}

	public ApplicationInfo(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
}

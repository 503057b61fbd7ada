// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1;

public class DataCenterUrls implements java.io.Serializable {
	private String restDomain;
	private String webservicesDomain;
	private String systemDomain;

	public DataCenterUrls() {
	}

	public String getRestDomain() {
		return restDomain;
	}

	public void setRestDomain(String restDomain) {
		this.restDomain = restDomain;
	}

	public String getWebservicesDomain() {
		return webservicesDomain;
	}

	public void setWebservicesDomain(String webservicesDomain) {
		this.webservicesDomain = webservicesDomain;
	}

	public String getSystemDomain() {
		return systemDomain;
	}

	public void setSystemDomain(String systemDomain) {
		this.systemDomain = systemDomain;
	}
}

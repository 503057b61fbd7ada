// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.core;

import com.talbemex.suitetalk.proxy.v2017_1.platform.core.types.GetCustomizationType;

public class CustomizationType implements java.io.Serializable {
	private GetCustomizationType getCustomizationType;

	public CustomizationType() {
	}

	public GetCustomizationType getGetCustomizationType() {
		return getCustomizationType;
	}

	public void setGetCustomizationType(GetCustomizationType getCustomizationType) {
		this.getCustomizationType = getCustomizationType;
	}
}

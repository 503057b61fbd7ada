// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.core;

public class CustomizationRefList implements java.io.Serializable {
	private CustomizationRef[] customizationRef;

	public CustomizationRefList() {
	}

	public CustomizationRef[] getCustomizationRef() {
		return customizationRef;
	}

	public void setCustomizationRef(CustomizationRef[] customizationRef) {
		this.customizationRef = customizationRef;
	}
}

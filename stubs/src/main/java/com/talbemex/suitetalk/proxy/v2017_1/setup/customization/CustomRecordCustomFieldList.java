// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.setup.customization;

public class CustomRecordCustomFieldList implements java.io.Serializable {
	private CustomRecordCustomField[] customField;

	public CustomRecordCustomFieldList() {
	}

	public CustomRecordCustomField[] getCustomField() {
		return customField;
	}

	public void setCustomField(CustomRecordCustomField[] customField) {
		this.customField = customField;
	}
}

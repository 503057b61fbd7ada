// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.setup.customization;

import com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record;

public class CustomRecordType implements Record, java.io.Serializable {
	private String internalId;
	private String scriptId;
	private String recordName;
	private String description;
	private CustomRecordCustomFieldList customFieldList;

	public CustomRecordType() {
	}

	public String getInternalId() {
		return internalId;
	}

	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}

	public String getScriptId() {
		return scriptId;
	}

	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CustomRecordCustomFieldList getCustomFieldList() {
		return customFieldList;
	}

	public void setCustomFieldList(CustomRecordCustomFieldList customFieldList) {
		this.customFieldList = customFieldList;
	}
}

// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;

import com.talbemex.webservices.platform.core_2017_1.RecordRef;

public class OtherCustomField extends CustomFieldType {
	private RecordRef recType;

	public OtherCustomField() {
	}

	public RecordRef getRecType() {
		return recType;
	}

	public void setRecType(RecordRef recType) {
		this.recType = recType;
	}
}

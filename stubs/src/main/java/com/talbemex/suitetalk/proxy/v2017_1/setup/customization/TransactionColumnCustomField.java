// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.setup.customization;

import com.talbemex.suitetalk.proxy.v2017_1.platform.core.Record;
import com.talbemex.suitetalk.proxy.v2017_1.platform.core.RecordRef;
import com.talbemex.suitetalk.proxy.v2017_1.setup.customization.types.CustomizationFieldType;

public class TransactionColumnCustomField extends com.talbemex.webservices.setup.customization_2017_1.TransactionColumnCustomField implements Record {
	public TransactionColumnCustomField() {
	}

	@Override
	public CustomizationFieldType getFieldType() {
		return (CustomizationFieldType) super.getFieldType();
	}

	@Override
	public RecordRef getSelectRecordType() {
		return (RecordRef) super.getSelectRecordType();
	}
}

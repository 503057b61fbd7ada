// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.suitetalk.proxy.v2017_1.platform.core.types;

import java.util.HashMap;
import java.util.Map;

public class GetCustomizationType implements java.io.Serializable {
	private static final Map<String, GetCustomizationType> table = new HashMap<String, GetCustomizationType>();

	private final String _value_;

	public static final GetCustomizationType crmCustomField = new GetCustomizationType("crmCustomField");
	public static final GetCustomizationType customRecordType = new GetCustomizationType("customRecordType");
	public static final GetCustomizationType entityCustomField = new GetCustomizationType("entityCustomField");
	public static final GetCustomizationType itemCustomField = new GetCustomizationType("itemCustomField");
	public static final GetCustomizationType itemNumberCustomField = new GetCustomizationType("itemNumberCustomField");
	public static final GetCustomizationType itemOptionCustomField = new GetCustomizationType("itemOptionCustomField");
	public static final GetCustomizationType otherCustomField = new GetCustomizationType("otherCustomField");
	public static final GetCustomizationType transactionBodyCustomField = new GetCustomizationType("transactionBodyCustomField");
	public static final GetCustomizationType transactionColumnCustomField = new GetCustomizationType("transactionColumnCustomField");

	protected GetCustomizationType(String value) {
		_value_ = value;
		table.put(value, this);
	}

	public String getValue() {
		return _value_;
	}

	public static GetCustomizationType fromValue(String value) {
		GetCustomizationType known = table.get(value);
		if (known == null) {
			throw new IllegalArgumentException(value);
		}
		return known;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GetCustomizationType && _value_.equals(((GetCustomizationType) obj)._value_);
	}

	@Override
	public int hashCode() {
		return _value_.hashCode();
	}

	@Override
	public String toString() {
		return _value_;
	}
}

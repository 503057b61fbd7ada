// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1.types;

import java.util.HashMap;
import java.util.Map;

public class CustomizationFieldType implements java.io.Serializable {
	private static final Map<String, CustomizationFieldType> table = new HashMap<String, CustomizationFieldType>();

	private final String _value_;

	protected CustomizationFieldType(String value) {
		_value_ = value;
		table.put(value, this);
	}

	public String getValue() {
		return _value_;
	}

	/** Values this client names no constant for are kept as they come. */
	public static synchronized CustomizationFieldType fromValue(String value) {
		CustomizationFieldType known = table.get(value);
		return known != null ? known : new CustomizationFieldType(value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CustomizationFieldType && _value_.equals(((CustomizationFieldType) obj)._value_);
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

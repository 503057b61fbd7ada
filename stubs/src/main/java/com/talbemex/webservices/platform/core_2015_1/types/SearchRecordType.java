// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2015_1.types;

import java.util.HashMap;
import java.util.Map;

public class SearchRecordType implements java.io.Serializable {
	private static final Map<String, SearchRecordType> table = new HashMap<String, SearchRecordType>();

	private final String _value_;

	protected SearchRecordType(String value) {
		_value_ = value;
		table.put(value, this);
	}

	public String getValue() {
		return _value_;
	}

	/** Values this client names no constant for are kept as they come. */
	public static synchronized SearchRecordType fromValue(String value) {
		SearchRecordType known = table.get(value);
		return known != null ? known : new SearchRecordType(value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SearchRecordType && _value_.equals(((SearchRecordType) obj)._value_);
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

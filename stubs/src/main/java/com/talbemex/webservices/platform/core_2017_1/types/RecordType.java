// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1.types;

import java.util.HashMap;
import java.util.Map;

public class RecordType implements java.io.Serializable {
	private static final Map<String, RecordType> table = new HashMap<String, RecordType>();

	private final String _value_;

	public static final RecordType file = new RecordType("file");
	public static final RecordType folder = new RecordType("folder");

	protected RecordType(String value) {
		_value_ = value;
		table.put(value, this);
	}

	public String getValue() {
		return _value_;
	}

	/** Values this client names no constant for are kept as they come. */
	public static synchronized RecordType fromValue(String value) {
		RecordType known = table.get(value);
		// Axis-generated enumerations throw IllegalArgumentException here; this stub makes a new
		// instance.
		return known != null ? known : new RecordType(value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RecordType && _value_.equals(((RecordType) obj)._value_);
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

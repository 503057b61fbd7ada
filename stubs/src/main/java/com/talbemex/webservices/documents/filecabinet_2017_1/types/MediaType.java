// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.documents.filecabinet_2017_1.types;

import java.util.HashMap;
import java.util.Map;

public class MediaType implements java.io.Serializable {
	private static final Map<String, MediaType> table = new HashMap<String, MediaType>();

	private final String _value_;

	protected MediaType(String value) {
		_value_ = value;
		table.put(value, this);
	}

	public String getValue() {
		return _value_;
	}

	/** Values this client names no constant for are kept as they come. */
	public static synchronized MediaType fromValue(String value) {
		MediaType known = table.get(value);
		return known != null ? known : new MediaType(value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MediaType && _value_.equals(((MediaType) obj)._value_);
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

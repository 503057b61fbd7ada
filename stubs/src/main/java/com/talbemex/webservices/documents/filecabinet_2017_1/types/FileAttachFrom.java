// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.documents.filecabinet_2017_1.types;

import java.util.HashMap;
import java.util.Map;

public class FileAttachFrom implements java.io.Serializable {
	private static final Map<String, FileAttachFrom> table = new HashMap<String, FileAttachFrom>();

	private final String _value_;

	public static final FileAttachFrom _computer = new FileAttachFrom("_computer");

	protected FileAttachFrom(String value) {
		_value_ = value;
		table.put(value, this);
	}

	public String getValue() {
		return _value_;
	}

	public static FileAttachFrom fromValue(String value) {
		FileAttachFrom known = table.get(value);
		if (known == null) {
			throw new IllegalArgumentException(value);
		}
		return known;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FileAttachFrom && _value_.equals(((FileAttachFrom) obj)._value_);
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

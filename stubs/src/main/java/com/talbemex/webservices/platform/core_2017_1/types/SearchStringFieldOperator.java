// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1.types;

import java.util.HashMap;
import java.util.Map;

public class SearchStringFieldOperator implements java.io.Serializable {
	private static final Map<String, SearchStringFieldOperator> table = new HashMap<String, SearchStringFieldOperator>();

	private final String _value_;

	/**
	 * Only is is defined here, so fromValue throws IllegalArgumentException for other operators,
	 * such as contains or startsWith.
	 */
	public static final SearchStringFieldOperator is = new SearchStringFieldOperator("is");

	protected SearchStringFieldOperator(String value) {
		_value_ = value;
		table.put(value, this);
	}

	public String getValue() {
		return _value_;
	}

	public static SearchStringFieldOperator fromValue(String value) {
		SearchStringFieldOperator known = table.get(value);
		if (known == null) {
			throw new IllegalArgumentException(value);
		}
		return known;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SearchStringFieldOperator && _value_.equals(((SearchStringFieldOperator) obj)._value_);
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

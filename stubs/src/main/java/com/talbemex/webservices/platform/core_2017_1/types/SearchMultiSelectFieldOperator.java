// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.platform.core_2017_1.types;

import java.util.HashMap;
import java.util.Map;

public class SearchMultiSelectFieldOperator implements java.io.Serializable {
	private static final Map<String, SearchMultiSelectFieldOperator> table = new HashMap<String, SearchMultiSelectFieldOperator>();

	private final String _value_;

	/**
	 * Only anyOf is defined here, so fromValue throws IllegalArgumentException for any other
	 * operator text, noneOf included.
	 */
	public static final SearchMultiSelectFieldOperator anyOf = new SearchMultiSelectFieldOperator("anyOf");

	protected SearchMultiSelectFieldOperator(String value) {
		_value_ = value;
		table.put(value, this);
	}

	public String getValue() {
		return _value_;
	}

	public static SearchMultiSelectFieldOperator fromValue(String value) {
		SearchMultiSelectFieldOperator known = table.get(value);
		if (known == null) {
			throw new IllegalArgumentException(value);
		}
		return known;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SearchMultiSelectFieldOperator && _value_.equals(((SearchMultiSelectFieldOperator) obj)._value_);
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

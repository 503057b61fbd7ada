package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("values")
public class CustomListValues {

	/**
	 * Each value element sits directly inside values, with no element wrapping the list.
	 */
	@XStreamImplicit(itemFieldName = "value")
	private List<CustomListValue> values = new ArrayList<>();

	public List<CustomListValue> getValues() {
		return values;
	}

	// Deserialization runs no field initializer, so a list without values would leave the list null.
	private Object readResolve() {
		if (values == null) {
			values = new ArrayList<>();
		}
		return this;
	}
}

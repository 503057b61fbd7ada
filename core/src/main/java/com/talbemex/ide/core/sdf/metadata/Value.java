package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * A value of a static list; feature holds the comma-separated features the value requires.
 */
@XStreamAlias("value")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "value" })
public class Value {

	private String value;

	// Read from the feature attribute. It is null when the element has none, while the element
	// text goes to value.
	@XStreamAsAttribute
	private String feature;

	public String getValue() {
		return value;
	}

	public String getFeature() {
		return feature;
	}
}

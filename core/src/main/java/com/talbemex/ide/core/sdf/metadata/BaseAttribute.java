/*
 * One attribute element whose settings all come from XML attributes, and the parent class of Field
 * and Id.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("attribute")
public class BaseAttribute {
	@XStreamAsAttribute
	private String name;
	/**
	 * Integer rather than int, so it stays null when the XML leaves it out.
	 */
	@XStreamAsAttribute
	private Integer length;
	@XStreamAsAttribute
	private String type;
	@XStreamAsAttribute
	private String values;
	@XStreamAsAttribute
	private String value;
	/**
	 * A primitive, so it reads false whenever the XML omits it.
	 */
	@XStreamAsAttribute
	private boolean mandatory;
	/**
	 * Aliased because default is a Java keyword and cannot name a field.
	 */
	@XStreamAsAttribute
	@XStreamAlias("default")
	private String defaultValue;
	@XStreamAsAttribute
	private String onlyallowedvalue;

	public String getType() {
		return type;
	}

	public String getValues() {
		return values;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getName() {
		return name;
	}

	public Integer getLength() {
		return length;
	}

	public String getValue() {
		return value;
	}

	public String getOnlyallowedvalue() {
		return onlyallowedvalue;
	}
}

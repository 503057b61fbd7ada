/*
 * A recursive block with name, type, mandatory and feature attributes. It can hold nested fragment
 * elements and field elements.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * The XML element name is fieldset, not fragment.
 */
@XStreamAlias("fieldset")
public class Fragment {
	@XStreamAsAttribute
	private String name;
	@XStreamAsAttribute
	private String type;
	@XStreamAsAttribute
	private boolean mandatory;
	@XStreamAsAttribute
	private String feature;
	/**
	 * Children of the same class, so fragments can nest to any depth.
	 */
	@XStreamImplicit(itemFieldName = "fragment")
	private List<Fragment> fragments;
	@XStreamImplicit(itemFieldName = "field")
	private List<Field> fields;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public List<Fragment> getFragments() {
		return fragments;
	}

	public List<Field> getFields() {
		return fields;
	}

	public String getFeature() {
		return feature;
	}
}

/*
 * Abstract base for the XML-mapped metadata types, holding a name attribute plus repeated
 * attribute, feature and field child elements that XStream fills in directly. Subclasses add their
 * own children, and some redeclare name with their own getter.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

public abstract class BaseType {
	@XStreamImplicit(itemFieldName = "attribute")
	private List<BaseAttribute> attributes;
	@XStreamAsAttribute
	private String name;
	@XStreamImplicit(itemFieldName = "feature")
	private List<Feature> features;
	@XStreamImplicit(itemFieldName = "field")
	private List<Field> fields;

	public String getName() {
		return name;
	}

	public List<Feature> getFeatures() {
		return features;
	}

	public List<Field> getFields() {
		return fields;
	}

	public List<BaseAttribute> getAttributes() {
		return attributes;
	}

	/**
	 * Scans every attribute without stopping early, so when two share a name the later one wins.
	 * It returns null when the list is absent or nothing matches. attributeName must be non-null
	 * once the list has entries.
	 */
	public BaseAttribute getAttribute(String attributeName) {
		BaseAttribute attribute = null;
		if (attributes != null) {
			for (BaseAttribute attr : attributes) {
				if (attributeName.equals(attr.getName())) {
					attribute = attr;
				}
			}
			return attribute;
		} else {
			return attribute;
		}
	}
}

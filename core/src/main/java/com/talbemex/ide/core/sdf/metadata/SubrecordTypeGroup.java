/*
 * A named subrecordtypegroup holding a multiple flag, attribute children and subrecordtype
 * children, with a lookup of attributes by name.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("subrecordtypegroup")
public class SubrecordTypeGroup {

	@XStreamAsAttribute
	private String name;
	@XStreamAsAttribute
	private boolean multiple;
	@XStreamImplicit(itemFieldName = "attribute")
	private List<BaseAttribute> attributes;
	@XStreamImplicit(itemFieldName = "subrecordtype")
	private List<SubrecordType> subrecordTypes;

	public String getName() {
		return name;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public List<SubrecordType> getSubrecordTypes() {
		return subrecordTypes;
	}

	/**
	 * Checks every attribute, so when two share a name the last one is returned. It returns null
	 * when the list is absent or nothing matches. attributeName must be non-null if attributes
	 * exist.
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

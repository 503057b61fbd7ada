/*
 * A groupitem, which is a BaseType with a multiple flag and an optional id child.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("groupitem")
public class GroupItem extends BaseType {
	@XStreamAlias("multiple")
	@XStreamAsAttribute
	private boolean multiple;
	/**
	 * Read as a nested id element, not as an attribute.
	 */
	@XStreamAlias("id")
	private Id id;

	public boolean isMultiple() {
		return multiple;
	}

	public Id getId() {
		return id;
	}
}

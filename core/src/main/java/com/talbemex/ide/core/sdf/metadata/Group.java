/*
 * A named group element listing its groupitem children.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("group")
public class Group {
	@XStreamAsAttribute
	@XStreamAlias("name")
	private String name;
	/**
	 * Implicit, so the groupitem elements sit directly under group with no wrapper.
	 */
	@XStreamImplicit(itemFieldName = "groupitem")
	private List<GroupItem> groupItems;

	public String getName() {
		return name;
	}

	public List<GroupItem> getGroupItems() {
		return groupItems;
	}
}

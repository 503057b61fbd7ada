/*
 * Holds the condition children shared by the availability and mandatoriness elements.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

public abstract class BaseConditional {

	@XStreamImplicit(itemFieldName = "condition")
	private List<Condition> conditions;

	public List<Condition> getConditions() {
		return conditions;
	}
}

/*
 * Maps an allowedtype element whose name, refs, type and object all come from XML attributes.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("allowedtype")
public class AllowedType extends BaseType {
	/**
	 * Hides BaseType's name field, so the getName override returns this value, not the inherited
	 * one.
	 */
	@XStreamAsAttribute
	@XStreamAlias("name")
	private String name;
	@XStreamAsAttribute
	private String refs;
	@XStreamAsAttribute
	private String type;
	@XStreamAsAttribute
	private String object;

	@Override
	public String getName() {
		return name;
	}

	public String getRefs() {
		return refs;
	}

	public String getType() {
		return type;
	}

	public String getObject() {
		return object;
	}
}

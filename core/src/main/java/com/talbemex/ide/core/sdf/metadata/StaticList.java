package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * A list of allowed values from the metadata list folder; its id is the base name of its file.
 */
@XStreamAlias("list")
public class StaticList {

	/**
	 * This field has no attribute annotation, so it is normally set through setId rather than read
	 * from an attribute.
	 */
	private String id;

	@XStreamImplicit(itemFieldName = "value")
	private List<Value> values;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Value> getValues() {
		return values;
	}
}

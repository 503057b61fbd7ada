/*
 * Maps a fieldstype element of the SDF metadata, a name attribute and its field children, exposed
 * read-only through getters.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("fieldstype")
public class FieldsType {

	@XStreamAsAttribute
	private String name;

	/**
	 * Field children sit directly under fieldstype with no wrapper element.
	 */
	@XStreamImplicit(itemFieldName = "field")
	private List<Field> fields;

	public String getName() {
		return name;
	}

	public List<Field> getFields() {
		return fields;
	}
}

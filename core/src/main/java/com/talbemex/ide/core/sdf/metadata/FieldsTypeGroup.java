/*
 * A named fieldstypegroup that holds a list of fieldstype children, which a caller can replace
 * through the setter.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("fieldstypegroup")
public class FieldsTypeGroup {

	@XStreamAsAttribute
	private String name;

	/**
	 * Implicit, so the fieldstype elements appear directly inside the group.
	 */
	@XStreamImplicit(itemFieldName = "fieldstype")
	private List<FieldsType> fieldsTypes;

	public String getName() {
		return name;
	}

	public List<FieldsType> getFieldsTypes() {
		return fieldsTypes;
	}

	public void setFieldsTypes(List<FieldsType> fieldsTypes) {
		this.fieldsTypes = fieldsTypes;
	}
}

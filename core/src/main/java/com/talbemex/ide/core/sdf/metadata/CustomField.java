/*
 * A customfield element whose four settings are read from XML attributes under lowercase aliases.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("customfield")
public class CustomField {

	@XStreamAsAttribute
	@XStreamAlias("instancetype")
	private String instanceType;
	@XStreamAsAttribute
	@XStreamAlias("fromparentonly")
	private boolean fromParentOnly;
	/**
	 * The XML attribute must be spelled apliesforfieldname exactly, while its partner below is
	 * appliesforfieldvalue.
	 */
	@XStreamAsAttribute
	@XStreamAlias("apliesforfieldname")
	private String fieldName;
	@XStreamAsAttribute
	@XStreamAlias("appliesforfieldvalue")
	private String fieldValue;

	public String getInstanceType() {
		return instanceType;
	}

	public boolean isFromParentOnly() {
		return fromParentOnly;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}
}

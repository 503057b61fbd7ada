/*
 * One condition, read from three XML attributes: dependson, operation and value.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("condition")
public class Condition {
	/**
	 * Aliased so that the XML attribute is the all-lowercase dependson.
	 */
	@XStreamAsAttribute
	@XStreamAlias("dependson")
	private String dependsOn;
	@XStreamAsAttribute
	private String operation;
	@XStreamAsAttribute
	@XStreamAlias("value")
	private String value;

	public String getDependsOn() {
		return dependsOn;
	}

	public String getOperation() {
		return operation;
	}

	public String getValue() {
		return value;
	}
}

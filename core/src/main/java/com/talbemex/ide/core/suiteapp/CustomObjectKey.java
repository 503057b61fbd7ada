/*
 * Identifies a custom object by type, subtype and a dotted, fully qualified script id, from which
 * getScriptId extracts the plain id.
 */
package com.talbemex.ide.core.suiteapp;

public class CustomObjectKey {
	
	private String type;
	
	private String fullyQualifiedScriptId;
	
	private String subtype;

	public CustomObjectKey(String type, String fullyQualifiedScriptId, String subType) {
		this.type = type;
		this.fullyQualifiedScriptId = fullyQualifiedScriptId;
		this.subtype = subType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFullyQualifiedScriptId() {
		return fullyQualifiedScriptId;
	}

	public void setFullyQualifiedScriptId(String scriptId) {
		this.fullyQualifiedScriptId = scriptId;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	
	/**
	 * Returns the last dot-separated segment, e.g. "pub.app.custscript_x" gives "custscript_x"; an
	 * id without dots is returned whole, and fullyQualifiedScriptId must not be null.
	 */
	public String getScriptId() {		
		return fullyQualifiedScriptId.split("\\.")[fullyQualifiedScriptId.split("\\.").length-1];
	}	
}

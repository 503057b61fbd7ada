/*
 * Two severity levels, each holding a string spelled like its constant name.
 */
package com.talbemex.ide.core.enums;

public enum AccountSpecificValuesSeverityEnum {
	WARNING("WARNING"),
	ERROR("ERROR");
	
	private String severity;
	
	private AccountSpecificValuesSeverityEnum(String string) {
		severity = string;
	}
	
	/**
	 * Returns the stored string, equal to name() for both constants.
	 */
	public String getSeverityString(){
		return severity;
	}
}

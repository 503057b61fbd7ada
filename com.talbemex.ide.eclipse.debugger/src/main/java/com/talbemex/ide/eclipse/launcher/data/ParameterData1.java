package com.talbemex.ide.eclipse.launcher.data;

/**
 * A header (name and value) or a request parameter (name, type and value) of a version 1 debug
 * configuration. File parameters carry "location|mime=...|encoding=..." as their value.
 */
public class ParameterData1 {

	/**
	 * These field names are element names in the stored XML, so renaming them breaks saved
	 * configurations.
	 */
	protected String name;
	protected String type;
	protected String value;

	/**
	 * Leaves type null, as headers carry no type.
	 */
	public ParameterData1(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public ParameterData1(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}

package com.talbemex.ide.core.context.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A SuiteScript API call found in the source: the type and name of the object it is called on,
 * the function name and, per argument, the values the argument may take.
 */
public class FunctionData {

	private String objectType;

	private String objectName;

	private String name;

	/**
	 * One set per argument position, with the first argument at index 0; each set holds the
	 * alternative values for that position. getArguments hands out this list itself, so callers
	 * fill it in place.
	 */
	private List<Set<ArgumentData>> arguments = new ArrayList<>();

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Set<ArgumentData>> getArguments() {
		return arguments;
	}
}

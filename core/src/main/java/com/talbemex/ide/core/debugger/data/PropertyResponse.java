package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Entry of a "properties" element with an optional index; SynchronousOperation also builds one to
 * carry an error.
 */
@XStreamAlias("properties")
public class PropertyResponse extends VariableResponse {

	protected Integer index;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
}

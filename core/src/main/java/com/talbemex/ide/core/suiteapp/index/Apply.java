/*
 * Maps an "apply" XML element, with its action attribute and nested "paths" element, through
 * XStream.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("apply")
public class Apply {
	
	@XStreamAsAttribute
	@XStreamAlias("action")
	private String action;
	
	/**
	 * This Paths type is the one in this package; it is not imported from java.nio.file.
	 */
	@XStreamAlias("paths")
	private Paths paths;
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public Paths getPaths() {
		return paths;
	}

	public void setPaths(Paths paths) {
		this.paths = paths;
	}
}

/*
 * Base project.json settings holding only the default auth id; subclasses add fields for their
 * project type.
 */
package com.talbemex.ide.core.sdf.services.project;

public class ProjectConfiguration {

	private String defaultAuthId;

	public ProjectConfiguration(String defaultAuthId) {
		this.defaultAuthId = defaultAuthId;
	}

	public String getDefaultAuthId() {
		return defaultAuthId;
	}

	public void setDefaultAuthId(String defaultAuthId) {
		this.defaultAuthId = defaultAuthId;
	}
}

/*
 * Describes one type or option of a template: a body file inserted between the start and end
 * sections, and the library files to copy into the project.
 */
package com.talbemex.ide.core.template.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Body and library file data for a template type or option
 */
@XStreamAlias("files")
public class CodeTemplateFiles {

	@XStreamAsAttribute
	private String bodyFilename;

	/**
	 * Comma-separated with no trimming. The factory merges the names into its libraryFiles and
	 * drops duplicates.
	 */
	@XStreamAsAttribute
	private String libraryFilenames;

	@XStreamAsAttribute
	private String label;

	@XStreamAsAttribute
	private String trigger;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getBodyFilename() {
		return bodyFilename;
	}

	public void setBodyFilename(String bodyFilename) {
		this.bodyFilename = bodyFilename;
	}

	public String getLibraryFilenames() {
		return libraryFilenames;
	}

	public void setLibraryFilenames(String libraryFilenames) {
		this.libraryFilenames = libraryFilenames;
	}

	public String getTrigger() {
		return trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}
}

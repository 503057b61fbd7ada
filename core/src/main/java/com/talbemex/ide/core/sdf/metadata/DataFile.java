/*
 * A datafile element, read from the name, extension, mandatory and mimetype attributes.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("datafile")
public class DataFile {
	@XStreamAsAttribute
	@XStreamAlias("name")
	private String name;
	@XStreamAsAttribute
	@XStreamAlias("extension")
	private String extension;
	/**
	 * A primitive boolean, so it is false when the attribute is missing.
	 */
	@XStreamAsAttribute
	@XStreamAlias("mandatory")
	private boolean mandatory;
	@XStreamAsAttribute
	@XStreamAlias("mimetype")
	private String mimeType;

	public String getName() {
		return name;
	}

	public String getExtension() {
		return extension;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public String getMimeType() {
		return mimeType;
	}
}

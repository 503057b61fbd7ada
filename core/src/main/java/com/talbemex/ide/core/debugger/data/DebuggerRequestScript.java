/*
 * Maps a "script" element in which value is the element's text content and runtimeVersion is its
 * runtimeversion attribute, as laid out by ToAttributedValueConverter.
 */
package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

@XStreamAlias("script")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "value" })
public class DebuggerRequestScript {

	// Attribute name used by the alias on runtimeVersion.
	public static final String RUNTIME_VERSION = "runtimeversion";

	@XStreamAlias(RUNTIME_VERSION)
	@XStreamAsAttribute
	private String runtimeVersion;

	private String value;

	public String getRuntimeVersion() {
		return runtimeVersion;
	}

	public void setRuntimeVersion(String runtimeVersion) {
		this.runtimeVersion = runtimeVersion;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}

package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * A path listed by an apply element of an installation preference; the element text is the path.
 */
@XStreamAlias("path")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "path" })
public class Path {

	// Filled from the text of the path element, not from an attribute.
	private String path;

	public String getPath() {
		return path;
	}
}

package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * The text of the object element is read into value.
 */
@XStreamAlias("object")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "value" })
public class ManifestApplicationObject {

	private String value;
}

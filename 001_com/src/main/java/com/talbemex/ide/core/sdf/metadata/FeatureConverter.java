/*
 * An XStream converter that stores a Feature as the bare text of its element. marshal writes the
 * feature's value as that text, and unmarshal wraps the element's text in a new Feature.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class FeatureConverter implements Converter {
	@Override
	public boolean canConvert(Class clazz) {
		// Uses equals, not isAssignableFrom, so subclasses of Feature are not handled by this
		// converter.
		return clazz.equals(Feature.class);
	}

	@Override
	public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
		Feature feature = (Feature) value;
		writer.setValue(feature.getValue());
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		Feature feature = new Feature();
		feature.setValue(reader.getValue());
		return feature;
	}

}

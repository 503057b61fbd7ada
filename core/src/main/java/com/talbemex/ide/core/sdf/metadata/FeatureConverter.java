/*
 * XStream converter that writes a Feature as just its text value and reads the element text back
 * into a new Feature. Only the value survives a round trip, since marshal writes nothing else and
 * unmarshal sets nothing else.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

@SuppressWarnings("rawtypes")
public class FeatureConverter implements Converter
{

    public FeatureConverter()
    {

    }

    /**
     * Matches the exact Feature class only, so subclasses are left to other converters.
     */
    @Override
    public boolean canConvert(Class clazz)
    {
        return clazz.equals(Feature.class);
    }

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer,
        MarshallingContext context)
    {
        Feature feature = (Feature) value;
        writer.setValue(feature.getValue());
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
    {
        Feature feature = new Feature();
        feature.setValue(reader.getValue());
        return feature;
    }
}

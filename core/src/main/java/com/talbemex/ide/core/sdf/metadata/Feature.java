package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * A feature an object type of the metadata requires, by its id; read and written by
 * FeatureConverter.
 */
@XStreamAlias("feature")
@XStreamConverter(FeatureConverter.class)
public class Feature
{
    private String value;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}

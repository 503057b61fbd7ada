/*
 * Represents one object element of the manifest by its script id, held as the element text;
 * equality and hashing use that id alone.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * An object the project depends on, by its script id.
 */
@XStreamAlias("object")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"value"})
public class Object
{
    private String value;

    public Object()
    {
    }

    public Object(String value)
    {
        this.value = value;
    }

    // The parameter is written as java.lang.Object because this class's own name, Object, shadows
    // it here.
    @Override
    public boolean equals(java.lang.Object object)
    {
        if (!(object instanceof Object))
        {
            return false;
        }
        String otherValue = ((Object) object).getValue();
        // A null id is equal only to another null id.
        return value == null ? otherValue == null : value.equals(otherValue);
    }

    @Override
    public int hashCode()
    {
        return value == null ? 0 : value.hashCode();
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}

/*
 * Models the objecttype element of a platform extension, with its type name held as the element
 * text; equality and hashing depend only on that name.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * The object type a platform extension applies to.
 */
@XStreamAlias("objecttype")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"value"})
public class ObjectType
{
    // This is the sole field, so the converter puts it in the element body and writes no
    // attributes.
    private String value;

    public ObjectType()
    {
    }

    public ObjectType(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(java.lang.Object object)
    {
        if (!(object instanceof ObjectType))
        {
            return false;
        }
        String otherValue = ((ObjectType) object).getValue();
        // Null compares equal to null, matching the 0 that hashCode returns for a null value.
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

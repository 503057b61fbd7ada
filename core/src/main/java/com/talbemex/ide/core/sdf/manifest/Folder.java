/*
 * Represents one folder element of the manifest by its path, stored as the element text; two
 * folders are equal exactly when their paths are.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * A folder the project depends on, by its file cabinet path.
 */
@XStreamAlias("folder")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"value"})
public class Folder
{
    // This is the only field, so the converter maps it to the element body and writes no
    // attributes.
    private String value;

    public Folder()
    {
    }

    public Folder(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(java.lang.Object object)
    {
        // A null argument fails instanceof, so equals returns false.
        if (!(object instanceof Folder))
        {
            return false;
        }
        String otherValue = ((Folder) object).getValue();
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

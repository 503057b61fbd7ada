/*
 * Models one file element of the manifest, with its path held as the element text; equality and
 * hashing depend only on that path.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * A file the project depends on, by its file cabinet path (for example /SuiteScripts/lib.js).
 */
@XStreamAlias("file")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"value"})
public class File
{
    private String value;

    public File()
    {
    }

    public File(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(java.lang.Object object)
    {
        if (!(object instanceof File))
        {
            return false;
        }
        String otherValue = ((File) object).getValue();
        // Two files with null paths are equal, and hashCode gives 0 for null, so the two methods
        // stay consistent.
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

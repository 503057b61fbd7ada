/*
 * Holds the repeated object children of an objects element in a set. Duplicates, as judged by
 * Object's equals and hashCode, are kept once, and document order is not preserved.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.HashSet;
import java.util.Set;

@XStreamAlias(value = "objects")
public class Objects
{
    /**
     * Starts as an empty set, so getObjects on a constructed instance is non-null. setObjects
     * replaces it with the caller's own set rather than a copy.
     */
    @XStreamImplicit(itemFieldName = "object")
    private Set<Object> objectsList = new HashSet<>();

    public Set<Object> getObjects()
    {
        return objectsList;
    }

    public void setObjects(final Set<Object> objects)
    {
        objectsList = objects;
    }
}

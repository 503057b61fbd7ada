/*
 * Maps a subrecordtypegroup element: a name and a multiple flag read from XML attributes, plus
 * repeated attribute and subrecordtype children. RecordType finds groups by name and reads their
 * subrecord types, and getAttribute finds one attribute entry by name.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import lombok.Getter;

@XStreamAlias("subrecordtypegroup")
public class SubrecordTypeGroup
{
    @XStreamAsAttribute
    @Getter
    private String name;

    /**
     * This is a primitive field, so a missing multiple attribute leaves it false.
     */
    @XStreamAsAttribute
    @Getter
    private boolean multiple;

    @XStreamImplicit(itemFieldName = "attribute")
    private List<BaseAttribute> attributes;

    @XStreamImplicit(itemFieldName = "subrecordtype")
    @Getter
    private List<SubrecordType> subrecordTypes;

    /**
     * Walks the whole list without stopping, so when names repeat the last matching attribute
     * wins. name must be non-null. Null is returned when the list is absent or nothing matches.
     */
    public BaseAttribute getAttribute(String name)
    {
        BaseAttribute attribute = null;
        if (attributes != null)
        {
            for (BaseAttribute attr : attributes)
            {
                if (name.equals(attr.getName()))
                {
                    attribute = attr;
                }
            }
        }
        return attribute;
    }
}

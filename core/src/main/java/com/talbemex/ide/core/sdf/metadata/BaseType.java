/*
 * Shared base for metadata element types, reading a name attribute and repeated attribute, feature
 * and field children. Subclasses such as RecordType, Preference and ScriptDeployments inherit
 * these lists and the lookup of an attribute by name.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

import lombok.Getter;

public abstract class BaseType
{
    @XStreamImplicit(itemFieldName = "attribute")
    @Getter
    private List<BaseAttribute> attributes;

    @XStreamAsAttribute
    @Getter
    private String name;
    @XStreamImplicit(itemFieldName = "feature")
    @Getter
    private List<Feature> features;
    @XStreamImplicit(itemFieldName = "field")
    @Getter
    private List<Field> fields;

    /**
     * Scans every attribute without stopping, so the last one with a matching name is returned.
     * name must be non-null. Null means there is no list or no match.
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

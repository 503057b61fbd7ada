/*
 * Represents a feature element whose text content becomes value and whose required attribute is
 * kept as the string "true" or "false". ToAttributedValueConverter maps value to the element text
 * and the other field to an attribute. equals and hashCode combine both fields, so the same
 * feature text with different required flags counts as two distinct features. The explicit
 * java.util.Objects import takes precedence over this package's own Objects type.
 */
package com.talbemex.ide.core.sdf.manifest;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;
import java.util.Objects;

/**
 * Represents feature element and allows to compare {@link Feature} instances
 */
@XStreamAlias("feature")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"value"})
public class Feature
{
    // Kept as text rather than a boolean. The boolean constructor writes "true" or "false", while
    // setRequired accepts any string, which equals then compares as written.
    @XStreamAsAttribute
    private String required;

    private String value;

    // No-arg constructor leaves value and required null, which equals and hashCode
    // tolerate.
    public Feature()
    {
    }

    // Defaults required to "false", so new Feature("x") equals new Feature("x", false) but not a
    // Feature whose required was left null.
    public Feature(String value)
    {
        this(value, false);
    }

    public Feature(String value, boolean required)
    {
        this.value = value;
        if (required)
        {
            this.required = "true";
        }
        else
        {
            this.required = "false";
        }
    }

    @Override
    public boolean equals(java.lang.Object object)
    {
        if (object == null || !(object instanceof Feature))
        {
            return false;
        }
        if (object instanceof Feature)
        {
            Feature feature = (Feature) object;
            // Both value and required must match; null fields match only null fields.
            return Objects.equals(value, feature.getValue()) && Objects.equals(required, feature.getRequired());
        }
        return super.equals(object);
    }

    @Override
    public int hashCode()
    {
        // Adds the two field hashes, with null counting as 0, which matches equals comparing both
        // fields.
        return Objects.hashCode(value) + Objects.hashCode(required);
    }

    public String getRequired()
    {
        return required;
    }

    public void setRequired(String required)
    {
        this.required = required;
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

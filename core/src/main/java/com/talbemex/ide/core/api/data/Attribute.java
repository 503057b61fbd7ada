package com.talbemex.ide.core.api.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A named attribute of an argument value of the SuiteScript API (an attr element): its value, and
 * a comma-separated list of values it must not take (valueExcept).
 */
@XStreamAlias("attr")
public class Attribute {

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String name;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String value;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String valueExcept;

    /**
     * There are no setters, so values come only from the element's XML attributes. valueExcept
     * stays one comma-separated string.
     */
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getValueExcept() {
        return valueExcept;
    }
}

/*
 * XStream reads the name, type and required flag from attributes of the argument element, and the
 * description from a child element.
 */
package com.talbemex.ide.core.api.xml.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * An argument of a SuiteScript API function definition.
 */
@XStreamAlias("argument")
public class ArgumentDef {

    @XStreamAsAttribute
    private String name;

    @XStreamAsAttribute
    private String type;

    @XStreamAsAttribute
    private Boolean required;

    private String description;
}

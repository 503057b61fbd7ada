package com.talbemex.ide.core.api.xml.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * What a SuiteScript API function definition returns.
 */
@XStreamAlias("returns")
public class ReturnDef {

    @XStreamAsAttribute
    private String type;

    /**
     * A child element, unlike type, which is an attribute.
     */
    private String description;
}

package com.talbemex.ide.core.api.xml.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * An object type of the SuiteScript API definition with its functions.
 */
@XStreamAlias("objectType")
public class ObjectTypeDef {

    @XStreamAsAttribute
    private String name;

    /**
     * An implicit list: function elements sit directly under objectType with no wrapping element.
     */
    @XStreamImplicit(itemFieldName="function")
    private List<FunctionDef> functions = new ArrayList<FunctionDef>();
}

/*
 * Root of an XStream-mapped tree: the api element holds objectType children, each read into a
 * SuiteScriptObjectType that carries its own functions.
 */
package com.talbemex.ide.core.api.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("api")
public class SuiteScriptApi {

    /**
     * Implicit list: objectType elements sit directly under api with no wrapping element.
     */
    @XStreamImplicit(itemFieldName="objectType")
    private List<SuiteScriptObjectType> objectTypes = new ArrayList<SuiteScriptObjectType>();

    public SuiteScriptApi() {}

    public List<SuiteScriptObjectType> getObjectTypes() {
        return objectTypes;
    }

    public void setObjectTypes(List<SuiteScriptObjectType> objectTypes) {
        this.objectTypes = objectTypes;
    }
}

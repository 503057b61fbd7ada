/*
 * Groups the functions of one named object type and sorts among its peers by that name. Function
 * children are held directly in an implicit list.
 */
package com.talbemex.ide.core.api.data;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

public class SuiteScriptObjectType implements Comparable<SuiteScriptObjectType> {

    /**
     * @attribute
     */
    @XStreamAsAttribute
    private String name;

    /**
     * @implicit for="function" use="functions"
     */
    @XStreamImplicit(itemFieldName="function")
    private List<SuiteScriptFunction> functions = new ArrayList<SuiteScriptFunction>();

    /**
     * The only constructor requires a name, so there is no no-argument form.
     */
    public SuiteScriptObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SuiteScriptFunction> getFunctions() {
        return functions;
    }

    public void setFunctions(List<SuiteScriptFunction> functions) {
        this.functions = functions;
    }

    /**
     * Case-sensitive String ordering by name; a null name throws NullPointerException.
     */
    @Override
    public int compareTo(SuiteScriptObjectType objectType) {
        return name.compareTo(objectType.getName());
    }
}

/*
 * Maps a function element within an object type. name and returns come from attributes, while
 * functionTag and arg children are gathered straight into a tag set and an ordered argument list.
 */
package com.talbemex.ide.core.api.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@XStreamAlias("function")
public class SuiteScriptFunction implements Comparable<SuiteScriptFunction> {

    public SuiteScriptFunction() {}

    /**
     * @implicit for="functionTag" use="functionTags"
     */
    @XStreamImplicit(itemFieldName="functionTag")
    private Set<String> functionTags = new HashSet<String>();

    /**
     * @attribute
     */
    @XStreamAsAttribute
    private String name;

    /**
     * @attribute Return value data type
     */
    @XStreamAsAttribute
    private String returns;

    /**
     * @implicit for="arg" use="args" Each function argument
     */
    @XStreamImplicit(itemFieldName="arg")
    private List<SuiteScriptFunctionArgument> args = new ArrayList<SuiteScriptFunctionArgument>();


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the arg elements in the order they appear.
     */
    public List<SuiteScriptFunctionArgument> getArgs() {
        return args;
    }

    public void setArgs(List<SuiteScriptFunctionArgument> args) {
        this.args = args;
    }

    /**
     * Orders by name with String.compareTo, so comparison is case-sensitive (Zeta sorts before
     * alpha), and a null name on either side throws NullPointerException.
     */
    @Override
    public int compareTo(SuiteScriptFunction func) {
        return name.compareTo(func.getName());
    }

    public String getReturns() {
        return returns;
    }

    public void setReturns(String returns) {
        this.returns = returns;
    }

    /**
     * Backed by a HashSet, so repeated functionTag elements collapse to one and iteration order
     * does not follow the document.
     */
    public Set<String> getFunctionTags() {
        return functionTags;
    }

    public void setFunctionTags(Set<String> functionTags) {
        this.functionTags = functionTags;
    }
}

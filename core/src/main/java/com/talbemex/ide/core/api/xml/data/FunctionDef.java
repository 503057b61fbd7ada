/*
 * Describes a function for documentation. name and since are attributes, while description and
 * returns are single child elements. The restriction, argument, governance and exception children
 * are each gathered into their own list without a wrapper element.
 */
package com.talbemex.ide.core.api.xml.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("function")
public class FunctionDef implements Comparable<FunctionDef> {

    @XStreamAsAttribute
    private String  name;

    @XStreamAsAttribute
    private String  since;

    /**
     * No attribute annotation, so description is read from a nested element's text.
     */
    private String  description;

    @XStreamImplicit(itemFieldName="restriction")
    private List<String> restrictions = new ArrayList<String>();

    /**
     * @implicit for="argument" use="args" List of function arguments
     */
    @XStreamImplicit(itemFieldName="argument")
    private List<ArgumentDef> args = new ArrayList<ArgumentDef>();

    /**
     * A single returns child; it stays null when the element is missing.
     */
    private ReturnDef returns;

    /**
     * Each governance element becomes one GovernanceDef, kept in document order.
     */
    @XStreamImplicit(itemFieldName="governance")
    private List<GovernanceDef> governances = new ArrayList<GovernanceDef>();

    /**
     * Exception entries are plain strings, one per exception element.
     */
    @XStreamImplicit(itemFieldName="exception")
    private List<String> exceptions = new ArrayList<String>();


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ArgumentDef> getArgs() {
        return args;
    }

    public void setArgs(List<ArgumentDef> args) {
        this.args = args;
    }

    /**
     * Sorts by name with case-sensitive String.compareTo; a null name on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(FunctionDef func) {
        return name.compareTo(func.getName());
    }

    public String getSince() {
        return since;
    }

    public void setSince(String since) {
        this.since = since;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ReturnDef getReturns() {
        return returns;
    }

    public void setReturns(ReturnDef returns) {
        this.returns = returns;
    }

    public List<GovernanceDef> getGovernances() {
        return governances;
    }

    public List<String> getExceptions() {
        return exceptions;
    }

    /**
     * Setters swap in the caller's list reference instead of copying it, so later changes to that
     * list show through the getters.
     */
    public void setGovernances(List<GovernanceDef> governances) {
        this.governances = governances;
    }

    public void setExceptions(List<String> exceptions) {
        this.exceptions = exceptions;
    }

    public List<String> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(List<String> restrictions) {
        this.restrictions = restrictions;
    }
}

package com.talbemex.ide.core.api.data;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * No XStreamAlias here; the element name comes from the parent's arg mapping.
 */
public class SuiteScriptFunctionArgument {

    public SuiteScriptFunctionArgument() {}

    /**
     * @attribute
     */
    @XStreamAsAttribute
    private int index;

    /**
     * @implicit for="tag" use="tags"
     */
    @XStreamImplicit(itemFieldName="tag")
    private Set<String> tags = new HashSet<String>();

    /**
     * Each value child element adds one entry here, in document order.
     */
    @XStreamImplicit(itemFieldName="value")
    private List<SuiteScriptArgumentValue> values = new ArrayList<SuiteScriptArgumentValue>();

    /**
     * @implicit for="filter" use="filters"
     */
    @XStreamImplicit(itemFieldName="filter")
    private List<SuiteScriptArgumentFilter> filters = new ArrayList<SuiteScriptArgumentFilter>();

    /**
     * @attribute
     */
    @XStreamAsAttribute
    private String validateExcept;

    /**
     * @return the index
     */
    public int getIndex() {
        // Returns 0 when the attribute is absent, because the field is a primitive int.
        return index;
    }

    /**
     * @param index the index to set
     */
    public void setIndex(final int index) {
        this.index = index;
    }

    /**
     * @return the filters
     */
    public List<SuiteScriptArgumentFilter> getFilters() {
        return filters;
    }

    /**
     * @param filters the filters to set
     */
    public void setFilters(final List<SuiteScriptArgumentFilter> filters) {
        this.filters = filters;
    }

    /**
     * @return the validateExcept
     */
    public String getValidateExcept() {
        return validateExcept;
    }

    /**
     * @param validateExcept the validateExcept to set
     */
    public void setValidateExcept(final String validateExcept) {
        this.validateExcept = validateExcept;
    }

    /**
     * @return the tags
     */
    public Set<String> getTags() {
        // Tags are held in a HashSet, so repeated tags collapse into one and their order is lost.
        return tags;
    }

    /**
     * @return the values
     */
    public List<SuiteScriptArgumentValue> getValues() {
        // This is the live list; there is no setter, so callers change it in place.
        return values;
    }
}

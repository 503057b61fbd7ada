/*
 * Models one value element of a function argument. The string type names a Type constant, which
 * pairs a display separator with a split regex. The other fields come in as XML attributes, except
 * attr children, which fill a list.
 */
package com.talbemex.ide.core.api.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("value")
public class SuiteScriptArgumentValue {

    /**
     * DOT and FORMULA both show '.' and split on the regex \\. so the dot matches literally, not
     * as any character. PARAMETER has no display separator and splits on the literal text RECORD.
     */
    public static enum Type {
        DOT("dot", ".", "\\."),
        FORMULA("formula", ".", "\\."),
        PARAMETER("parameter", null, "RECORD");

        /**
         * This field differs from Enum.name(): DOT.name is dot while DOT.name() is DOT.
         */
        public final String name;
        /** Display separator */
        public final String separator;
        /** Split separator */
        public final String regex;

        private Type(String name, String separator, String regex) {
            this.name = name;
            this.separator = separator;
            this.regex = regex;
        }

        /**
         * Linear, case-sensitive scan on the name field: dot gives DOT, while DOT, an unknown
         * string or null gives null.
         */
        public static Type fromName(String name) {
            for (Type t : Type.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String condition;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String content;

    /**
     * @attribute
     */
    // dot, formula, parameter
    @XStreamAsAttribute
    protected String type;

    @XStreamImplicit(itemFieldName="attr")
    protected List<Attribute> attributes = new ArrayList<Attribute>();

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected Integer sourceIndex;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected Boolean ignoreFilter;

    public SuiteScriptArgumentValue() {
        super();
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Boxed Integer and Boolean stay null when the attribute is absent, so unset is distinct from
     * 0 or false.
     */
    public Integer getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(Integer sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public Boolean getIgnoreFilter() {
        return ignoreFilter;
    }

    public void setIgnoreFilter(Boolean ignoreFilter) {
        this.ignoreFilter = ignoreFilter;
    }
}

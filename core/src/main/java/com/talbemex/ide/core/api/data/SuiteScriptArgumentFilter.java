/*
 * Holds one filter for a function argument as a flat set of XStream attributes with no child
 * elements. It is collected in SuiteScriptFunctionArgument's filter list, which names its items
 * filter; the class alias filters applies where the class is written as an element by itself.
 */
package com.talbemex.ide.core.api.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("filters")
public class SuiteScriptArgumentFilter {

    /**
     * Needed so the type can be built empty and then filled through its setters.
     */
    public SuiteScriptArgumentFilter() {}

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String type;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String source;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    @XStreamAlias("jsdoc")
    protected String jsDoc;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected int sourceIndex;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String sourceTags;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected boolean stopOnMatch;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String matchName;

    /**
     * @attribute
     */
    @XStreamAsAttribute
    protected String value;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * sourceIndex is a primitive int, so an absent attribute leaves 0, not null as with
     * SuiteScriptArgumentValue's Integer sourceIndex.
     */
    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    /**
     * Read from the attribute spelled jsdoc, through the field's alias.
     */
    public String getJsDoc() {
        return jsDoc;
    }

    public void setJsDoc(String jsDoc) {
        this.jsDoc = jsDoc;
    }

    /**
     * Primitive boolean: a missing stopOnMatch attribute reads as false.
     */
    public boolean isStopOnMatch() {
        return stopOnMatch;
    }

    public void setStopOnMatch(boolean stopOnMatch) {
        this.stopOnMatch = stopOnMatch;
    }

    public String getSourceTags() {
        return sourceTags;
    }

    public void setSourceTags(String sourceTags) {
        this.sourceTags = sourceTags;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

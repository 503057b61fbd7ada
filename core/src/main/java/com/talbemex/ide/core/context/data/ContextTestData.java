/*
 * Captures one completion context from an AbstractContextData as a flat record and writes it as
 * JSON through XStream. The constructor copies values out of the context and its ContextData,
 * turning empty strings and empty collections into null. Identity, hashing and ordering all rest
 * on the offset alone, so two records at one offset count as the same entry; ContextTestDataSet
 * relies on this to replace the record at an existing offset. The XStream instance is built on the
 * first toJSON call and then shared by every instance.
 */
package com.talbemex.ide.core.context.data;

import com.talbemex.ide.core.api.data.Attribute;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;

import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;

@XStreamAlias("data")
public class ContextTestData implements Comparable<ContextTestData> {
    /**
     * Shared by all instances and created on the first toJSON call.
     */
    private static XStream xstream;
    private int offset;
    private String content;
    private String value;
    /**
     * Implicit collections write each element directly under the data element as a primaryValues
     * item, instead of wrapping the set in its own element.
     */
    @XStreamImplicit(itemFieldName = "primaryValues")
    private Set<String> primaryValues;
    @XStreamImplicit(itemFieldName = "secondaryValues")
    private Set<String> secondaryValues;
    private String functionName;
    private int argIndex;
    private String prefix;
    /**
     * The constructor never fills this field, so it stays null unless setCurrentArg is called.
     */
    private String currentArg;
    private ContextData.SearchMode mode;
    private List<Attribute> attributes;
    private String validateExcept;
    private String primaryPrefix;
    private String secondaryPrefix;
    private String valuePrefix;
    private int replaceLen;

    /**
     * The context's primary and secondary sets and its attribute list must be non-null, since
     * their size is read without a check. An empty collection is stored as null, and a non-empty
     * one is stored as the same object, not a copy. Strings behave the same way: a prefix of ""
     * becomes null and a prefix of "fo" is kept.
     */
    public ContextTestData(AbstractContextData context) {
        offset = context.getOffset();
        content = context.getData().getContent();
        primaryValues = context.getData().getPrimaryValues().size() > 0 ? context.getData().getPrimaryValues() : null;
        secondaryValues = context.getData().getSecondaryValues().size() > 0 ? context.getData().getSecondaryValues() : null;
        // functionName is null when the context has no current function.
        functionName = context.getCurrentFunction() != null ? context.getCurrentFunction().getName() : null;
        argIndex = context.getArgIndex();
        prefix = StringUtils.isEmpty(context.getPrefix()) ? null : context.getPrefix();
        mode = context.getData().getMode();
        attributes = context.getData().getAttributes().size() > 0 ? context.getData().getAttributes() : null;
        validateExcept = StringUtils.isEmpty(context.getData().getValidateExcept()) ? null : context.getData().getValidateExcept();
        primaryPrefix = StringUtils.isEmpty(context.getPrimaryPrefix()) ? null : context.getPrimaryPrefix();
        secondaryPrefix = StringUtils.isEmpty(context.getSecondaryPrefix()) ? null : context.getSecondaryPrefix();
        valuePrefix = StringUtils.isEmpty(context.getValuePrefix()) ? null : context.getValuePrefix();
        replaceLen = context.getReplaceLen();
        value = StringUtils.isEmpty(context.getData().getValue()) ? null : context.getData().getValue();
    }

	/**
	 * Orders records by offset through subtraction: offsets 40 and 12 give 28, so this record
	 * sorts after the other.
	 */
	@Override
	public int compareTo(ContextTestData o) {
		return getOffset() - o.getOffset();
	}
	
	/**
	 * Equality ignores every field except offset, matching hashCode and compareTo, so records with
	 * different content at the same offset are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || false == obj instanceof ContextTestData) {
			return false;
		}
		ContextTestData data = (ContextTestData)obj;
		return getOffset() == data.getOffset();
	}
	
	@Override
	public int hashCode() {
		return getOffset();
	}
	
    /**
     * Registers this class's annotations so the data alias and the implicit collections take
     * effect in the JSON output.
     */
    private static XStream getXStream() {
        XStream xstream = new XStream(new JsonHierarchicalStreamDriver());
        xstream.processAnnotations(ContextTestData.class);
        return xstream;
    }

    public String toJSON() {
        if (xstream == null) {
            xstream = getXStream();
        }
        return xstream.toXML(this);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Set<String> getPrimaryValues() {
        return primaryValues;
    }

    public void setPrimaryValues(Set<String> primaryValues) {
        this.primaryValues = primaryValues;
    }

    public Set<String> getSecondaryValues() {
        return secondaryValues;
    }

    public void setSecondaryValues(Set<String> secondaryValues) {
        this.secondaryValues = secondaryValues;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public int getArgIndex() {
        return argIndex;
    }

    public void setArgIndex(int argIndex) {
        this.argIndex = argIndex;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getCurrentArg() {
        return currentArg;
    }

    public void setCurrentArg(String currentArg) {
        this.currentArg = currentArg;
    }

    public ContextData.SearchMode getMode() {
        return mode;
    }

    public void setMode(ContextData.SearchMode mode) {
        this.mode = mode;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public String getValidateExcept() {
        return validateExcept;
    }

    public void setValidateExcept(String validateExcept) {
        this.validateExcept = validateExcept;
    }

    public String getPrimaryPrefix() {
        return primaryPrefix;
    }

    public void setPrimaryPrefix(String primaryPrefix) {
        this.primaryPrefix = primaryPrefix;
    }

    public String getSecondaryPrefix() {
        return secondaryPrefix;
    }

    public void setSecondaryPrefix(String secondaryPrefix) {
        this.secondaryPrefix = secondaryPrefix;
    }

    public String getValuePrefix() {
        return valuePrefix;
    }

    public void setValuePrefix(String valuePrefix) {
        this.valuePrefix = valuePrefix;
    }

    public int getReplaceLen() {
        return replaceLen;
    }

    public void setReplaceLen(int replaceLen) {
        this.replaceLen = replaceLen;
    }
}

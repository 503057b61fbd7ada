/*
 * Holds the lookup state that context processing passes around: a project key, the content and its
 * ContentType, primary and secondary value sets, a single value with a SearchMode, and named
 * attributes. Instances are plain mutable beans. The copy constructor builds a holder with fresh
 * sets and a fresh attribute list, while the elements inside those collections are the same
 * objects as in the source.
 */
package com.talbemex.ide.core.context.data;

import com.talbemex.ide.core.api.data.Attribute;
import com.talbemex.ide.core.record.ContentType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContextData {
    protected String uuid;
    protected String projectKey;
    protected ContentType contentType;
    protected String content;
    protected Set<String> primaryValues;
    protected Set<String> secondaryValues;
    protected String value;
    protected SearchMode mode;
    /**
     * Starts as an empty list, so a new instance can be copied or searched without a null check,
     * though setAttributes may later replace it with null.
     */
    protected List<Attribute> attributes = new ArrayList<>();
    protected String validateExcept;


    public static enum SearchMode {
        STARTS_WITH, EXACT;
    }

    public ContextData() {
    }

    /**
     * The source must have a non-null attribute list, because addAll reads it without a check;
     * null value sets in the source stay null in the copy.
     */
    public ContextData(ContextData data) {
        uuid = data.getUUID();
        projectKey = data.getProjectKey();
        content = data.getContent();
        // The content type is recomputed from the copied content string through
        // ContentType.toValue rather than taken from the source's contentType field.
        contentType = ContentType.toValue(data.getContent());
        if (data.getPrimaryValues() != null) {
            primaryValues = new HashSet<>();
            primaryValues.addAll(data.getPrimaryValues());
        }
        if (data.getSecondaryValues() != null) {
            secondaryValues = new HashSet<>();
            secondaryValues.addAll(data.getSecondaryValues());
        }
        value = data.getValue();
        mode = data.getMode();
        attributes.addAll(data.getAttributes());
        validateExcept = data.getValidateExcept();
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

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Prints only the primary and secondary sets and the value; 100 is an initial buffer size,
        // not a length limit.
        StringBuilder sb = new StringBuilder(100);
        sb.append("primary = ").append(primaryValues);
        sb.append(" secondary = ").append(secondaryValues);
        sb.append(" value = ").append(value);
        return sb.toString();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SearchMode getMode() {
        return mode;
    }

    public void setMode(SearchMode mode) {
        this.mode = mode;
    }

    public String getValidateExcept() {
        return validateExcept;
    }

    public void setValidateExcept(String validateExcept) {
        this.validateExcept = validateExcept;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Linear search that returns the first attribute whose name equals the argument, or null when
     * none matches or the list is null; name must not be null because equals is called on it.
     */
    public Attribute getAttribute(String name) {
        if (getAttributes() != null) {
            for (Attribute a : getAttributes()) {
                if (name.equals(a.getName())) {
                    return a;
                }
            }
        }
        return null;
    }

    public String getProjectKey() {
        return projectKey;
    }

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }
}

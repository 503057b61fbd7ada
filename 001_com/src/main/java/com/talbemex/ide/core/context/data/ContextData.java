package com.talbemex.ide.core.context.data;

import com.talbemex.ide.core.api.data.Attribute;
import com.talbemex.ide.core.record.ContentType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A model for context assist data.
 */
public class ContextData {

	public static enum SearchMode {
		STARTS_WITH,
		EXACT
	}

	protected String uuid;

	protected String projectKey;

	protected ContentType contentType;

	protected String content;

	protected Set<String> primaryValues;

	protected Set<String> secondaryValues;

	// value that is being searched on
	protected String value;

	protected SearchMode mode;

	// list of filters that are to be applied on the result
	protected List<Attribute> attributes = new ArrayList<>();

	protected String validateExcept;

	public ContextData() {
	}

	/**
	 * Copy constructor. The value sets and the attribute list are new collections, but the
	 * elements in them are shared with the source.
	 */
	public ContextData(ContextData contextData) {
		this.uuid = contextData.getUUID();
		this.projectKey = contextData.getProjectKey();
		this.content = contextData.getContent();
		// The content type is derived again from the content string, not copied from the source's
		// contentType field.
		this.contentType = ContentType.toValue(contextData.getContent());

		// copy primary values
		if (contextData.getPrimaryValues() != null) {
			this.primaryValues = new HashSet<>();
			this.primaryValues.addAll(contextData.getPrimaryValues());
		}

		// copy secondary values
		if (contextData.getSecondaryValues() != null) {
			this.secondaryValues = new HashSet<>();
			this.secondaryValues.addAll(contextData.getSecondaryValues());
		}

		this.value = contextData.getValue();
		this.mode = contextData.getMode();

		// A null attribute list on the source throws here.
		this.attributes.addAll(contextData.getAttributes());
		this.validateExcept = contextData.getValidateExcept();
	}

	/**
	 * @return the primaryValues
	 */
	public Set<String> getPrimaryValues() {
		return primaryValues;
	}

	/**
	 * @param primaryValues the primaryValues to set
	 */
	public void setPrimaryValues(Set<String> primaryValues) {
		this.primaryValues = primaryValues;
	}

	/**
	 * @return the secondaryValues
	 */
	public Set<String> getSecondaryValues() {
		return secondaryValues;
	}

	/**
	 * @param secondaryValues the secondaryValues to set
	 */
	public void setSecondaryValues(Set<String> secondaryValues) {
		this.secondaryValues = secondaryValues;
	}

	/**
	 * @return the uuid
	 */
	public String getUUID() {
		return uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(100);
		builder.append("primary = ").append(primaryValues);
		builder.append(" secondary = ").append(secondaryValues);
		builder.append(" value = ").append(value);
		return builder.toString();
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the mode
	 */
	public SearchMode getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(SearchMode mode) {
		this.mode = mode;
	}

	public String getValidateExcept() {
		return validateExcept;
	}

	public void setValidateExcept(String validateExcept) {
		this.validateExcept = validateExcept;
	}

	/**
	 * @return the contentType
	 */
	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the attributes
	 */
	public List<Attribute> getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Get the attribute
	 *
	 * @param name
	 * @return attribute
	 */
	public Attribute getAttribute(String name) {
		// Returns the first attribute whose name matches. Null is returned when nothing matches or
		// the list is null. A null name throws.
		if (getAttributes() != null) {
			for (Attribute attrib : getAttributes()) {
				if (name.equals(attrib.getName())) {
					return attrib;
				}
			}
		}
		return null;
	}

	/**
	 * @return the project key
	 */
	public String getProjectKey() {
		return this.projectKey;
	}

	/**
	 * Set the project key
	 *
	 * @param projectKey
	 */
	public void setProjectKey(String projectKey) {
		this.projectKey = projectKey;
	}
}

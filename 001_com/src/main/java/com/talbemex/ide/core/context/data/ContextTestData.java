package com.talbemex.ide.core.context.data;

import com.talbemex.ide.core.api.data.Attribute;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;

import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;

/**
 * Snapshot of one assist request, keyed by offset, and written to JSON as a "data" element.
 */
@XStreamAlias("data")
public class ContextTestData implements Comparable<ContextTestData> {

	/** serializer */
	private static XStream xstream;

	// the offset of the context data
	private int offset;

	private String content;

	private String value;

	@XStreamImplicit(itemFieldName = "primaryValues")
	private Set<String> primaryValues;

	@XStreamImplicit(itemFieldName = "secondaryValues")
	private Set<String> secondaryValues;

	private String functionName;

	private int argIndex;

	private String prefix;

	private String currentArg;

	private ContextData.SearchMode mode;

	// list of filters that are to be applied on the result
	private List<Attribute> attributes;

	private String validateExcept;

	private String primaryPrefix;

	private String secondaryPrefix;

	private String valuePrefix;

	private int replaceLen;

	/**
	 * Creates a test data entry from the given context data
	 *
	 * @param contextData
	 */
	public ContextTestData(AbstractContextData contextData) {
		offset = contextData.getOffset();
		content = contextData.getData().getContent();
		// Empty sets, lists and strings are stored as null so the JSON leaves them out. These
		// getters must not return null, or this throws.
		primaryValues = (contextData.getData().getPrimaryValues().size() > 0) ? contextData.getData().getPrimaryValues() : null;
		secondaryValues = (contextData.getData().getSecondaryValues().size() > 0) ? contextData.getData().getSecondaryValues() : null;
		functionName = (contextData.getCurrentFunction() != null) ? contextData.getCurrentFunction().getName() : null;
		argIndex = contextData.getArgIndex();
		prefix = (StringUtils.isEmpty(contextData.getPrefix())) ? null : contextData.getPrefix();
		mode = contextData.getData().getMode();
		attributes = (contextData.getData().getAttributes().size() > 0) ? contextData.getData().getAttributes() : null;
		validateExcept = (StringUtils.isEmpty(contextData.getData().getValidateExcept())) ? null : contextData.getData().getValidateExcept();
		primaryPrefix = (StringUtils.isEmpty(contextData.getPrimaryPrefix())) ? null : contextData.getPrimaryPrefix();
		secondaryPrefix = (StringUtils.isEmpty(contextData.getSecondaryPrefix())) ? null : contextData.getSecondaryPrefix();
		valuePrefix = (StringUtils.isEmpty(contextData.getValuePrefix())) ? null : contextData.getValuePrefix();
		replaceLen = contextData.getReplaceLen();
		value = (StringUtils.isEmpty(contextData.getData().getValue())) ? null : contextData.getData().getValue();
	}

	/**
	 * Orders entries by offset. Subtraction is fine for non-negative offsets but can overflow for
	 * values far apart in sign.
	 */
	@Override
	public int compareTo(ContextTestData contextTestData) {
		return this.getOffset() - contextTestData.getOffset();
	}

	/**
	 * Identity is the offset alone, so two snapshots at the same offset count as equal even if
	 * every other field differs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof ContextTestData)) {
			return false;
		}

		ContextTestData data = ((ContextTestData) obj);
		if (this.getOffset() == data.getOffset()) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Matches equals, which compares offset only.
		return this.getOffset();
	}

	/**
	 * Builds custom xstream
	 *
	 * @return instance of xstream
	 */
	private static XStream getXStream() {
		XStream xstream = new XStream(new JsonHierarchicalStreamDriver());
		xstream.processAnnotations(ContextTestData.class);
		return xstream;
	}

	/**
	 * Serialize the content to JSON
	 *
	 * @return
	 */
	public String toJSON() {
		// The serializer is built lazily and shared. The check is not synchronized, so concurrent
		// first calls may each build one.
		if (xstream == null) {
			xstream = getXStream();
		}
		// The JSON driver makes toXML emit JSON text.
		return xstream.toXML(this);
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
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
	 * @return the primaryValues
	 */
	public Set<String> getPrimaryValues() {
		return primaryValues;
	}

	/**
	 * @param primaryValue the primaryValues to set
	 */
	public void setPrimaryValues(Set<String> primaryValue) {
		this.primaryValues = primaryValue;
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
	 * @return the functionName
	 */
	public String getFunctionName() {
		return functionName;
	}

	/**
	 * @param functionName the functionName to set
	 */
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	/**
	 * @return the argIndex
	 */
	public int getArgIndex() {
		return argIndex;
	}

	/**
	 * @param argIndex the argIndex to set
	 */
	public void setArgIndex(int argIndex) {
		this.argIndex = argIndex;
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix the prefix to set
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return the currentArg
	 */
	public String getCurrentArg() {
		return currentArg;
	}

	/**
	 * @param currentArg the currentArg to set
	 */
	public void setCurrentArg(String currentArg) {
		this.currentArg = currentArg;
	}

	/**
	 * @return the mode
	 */
	public ContextData.SearchMode getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(ContextData.SearchMode mode) {
		this.mode = mode;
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
	 * @return the validateExcept
	 */
	public String getValidateExcept() {
		return validateExcept;
	}

	/**
	 * @param validateExcept the validateExcept to set
	 */
	public void setValidateExcept(String validateExcept) {
		this.validateExcept = validateExcept;
	}

	/**
	 * @return the primaryPrefix
	 */
	public String getPrimaryPrefix() {
		return primaryPrefix;
	}

	/**
	 * @param primaryPrefix the primaryPrefix to set
	 */
	public void setPrimaryPrefix(String primaryPrefix) {
		this.primaryPrefix = primaryPrefix;
	}

	/**
	 * @return the secondaryPrefix
	 */
	public String getSecondaryPrefix() {
		return secondaryPrefix;
	}

	/**
	 * @param secondaryPrefix the secondaryPrefix to set
	 */
	public void setSecondaryPrefix(String secondaryPrefix) {
		this.secondaryPrefix = secondaryPrefix;
	}

	/**
	 * @return the valuePrefix
	 */
	public String getValuePrefix() {
		return valuePrefix;
	}

	/**
	 * @param valuePrefix the valuePrefix to set
	 */
	public void setValuePrefix(String valuePrefix) {
		this.valuePrefix = valuePrefix;
	}

	/**
	 * @return the replaceLen
	 */
	public int getReplaceLen() {
		return replaceLen;
	}

	/**
	 * @param replaceLen the replaceLen to set
	 */
	public void setReplaceLen(int replaceLen) {
		this.replaceLen = replaceLen;
	}
}

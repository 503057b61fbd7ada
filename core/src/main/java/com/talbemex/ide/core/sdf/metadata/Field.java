/*
 * A field element that extends BaseAttribute with references, limits and nested availability and
 * mandatoriness conditions. Two setters let callers change accountSpecific and refsOnly after
 * parsing.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("field")
public class Field extends BaseAttribute {
	/**
	 * Hides BaseAttribute's name, and the getName override returns this copy.
	 */
	@XStreamAsAttribute
	private String name;
	@XStreamAsAttribute
	private String refs;
	/**
	 * Without XStreamAsAttribute this is a nested mandatoriness child element, not an attribute.
	 */
	@XStreamAlias("mandatoriness")
	private Mandatory mandatoryCondition;
	@XStreamAlias("availability")
	private Available availableCondition;
	@XStreamAsAttribute
	private String allowedFileExtensions;
	/**
	 * Primitive, so an omitted multiple attribute reads false.
	 */
	@XStreamAsAttribute
	private boolean multiple;
	@XStreamAsAttribute
	@XStreamAlias("accountspecific")
	private String accountSpecific;
	@XStreamAsAttribute
	private String feature;
	/**
	 * Boxed, so it is null when the attribute is omitted, unlike the primitive multiple.
	 */
	@XStreamAsAttribute
	@XStreamAlias("refsonly")
	private Boolean refsOnly;
	/**
	 * Both limits stay null when the XML gives no min or max.
	 */
	@XStreamAsAttribute
	@XStreamAlias("min")
	private Integer min;
	@XStreamAsAttribute
	@XStreamAlias("max")
	private Integer max;

	@Override
	public String getName() {
		return name;
	}

	public String getRefs() {
		return refs;
	}

	public Mandatory getMandatoryCondition() {
		return mandatoryCondition;
	}

	public String getAllowedFileExtensions() {
		return allowedFileExtensions;
	}

	public Available getAvailableCondition() {
		return availableCondition;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public String getAccountSpecific() {
		return accountSpecific;
	}

	public void setAccountSpecific(String accountSpecific) {
		this.accountSpecific = accountSpecific;
	}

	public String getFeature() {
		return feature;
	}

	public Boolean getRefsOnly() { return refsOnly; }

	public void setRefsOnly(Boolean refsOnly) {
		this.refsOnly = refsOnly;
	}

	public Integer getMin() { return min; }

	public Integer getMax() { return max; }
}

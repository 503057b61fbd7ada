package com.jalberex.app.suiteapp.devframework.xml.mapping;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One object type of record_mapping.xml: its display name, its root element (type), an optional
 * subtype, the prefix of its script ids and how the type list in menus shows it.
 */
@XStreamAlias("record")
public class XmlRecordMapping {

	/**
	 * Each field maps to the attribute of the same name on a record element, not to a child
	 * element.
	 */
	@XStreamAsAttribute
	private String name;

	@XStreamAsAttribute
	private String type;

	@XStreamAsAttribute
	private String subtype;

	@XStreamAsAttribute
	private String prefix;

	/**
	 * Boolean rather than boolean, so an absent attribute stays null, which is not the same as
	 * false. The getters return that null.
	 */
	@XStreamAsAttribute
	private Boolean hideFromUi;

	@XStreamAsAttribute
	private Boolean separator;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * subtype, hideFromUi and separator have no setters here; they get their values from the
	 * mapped attributes.
	 */
	public String getSubtype() {
		return subtype;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Boolean getHideFromUi() {
		return hideFromUi;
	}

	public Boolean getSeparator() {
		return separator;
	}
}

/*
 * XStream-mapped entry of a custom list, written as a value element holding only its script id as
 * an attribute.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("value")
public class CustomListValue implements Comparable<CustomListValue> {

	@XStreamAsAttribute
	@XStreamAlias("scriptid")
	private String scriptId;

	public CustomListValue(String scriptId) {
		super();
		this.scriptId = scriptId;
	}

	/**
	 * Compares, equates and hashes by scriptId only, so two values with equal ids are
	 * interchangeable in sets and sorted lists. A null id makes each of these throw.
	 */
	@Override
	public int compareTo(CustomListValue customListValue) {
		return this.scriptId.compareTo(customListValue.getScriptId());
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj == null || !(obj instanceof CustomListValue)) {
			return false;
		}

		final CustomListValue customListValue = (CustomListValue) obj;
		return this.scriptId.equals(customListValue.getScriptId());
	}

	@Override
	public int hashCode() {
		return this.scriptId.hashCode();
	}

	public String getScriptId() {
		return scriptId;
	}

	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

}

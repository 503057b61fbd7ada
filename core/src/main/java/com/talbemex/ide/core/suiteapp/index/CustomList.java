/*
 * XStream-mapped custom list identified by a script id attribute. The containing file path and the
 * values are written as child elements named file and values.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("customlist")
public class CustomList implements Comparable<CustomList> {

	@XStreamAsAttribute
	@XStreamAlias("scriptid")
	private String scriptId;

	@XStreamAlias("file")
	private String containingFileRelativePath;

	@XStreamAlias("values")
	private CustomListValues customListValues;

	public CustomList(String scriptId) {
		super();
		this.scriptId = scriptId;
	}

	/**
	 * Equality, hash and order use only scriptId, so lists with the same id but different values
	 * or files count as one in sets. scriptId must be non-null for any of them.
	 */
	@Override
	public int compareTo(CustomList customList) {
		return this.scriptId.compareTo(customList.getScriptId());
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj == null || !(obj instanceof CustomList)) {
			return false;
		}

		final CustomList customList = (CustomList) obj;
		return this.scriptId.equals(customList.getScriptId());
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

	public String getContainingFileRelativePath() {
		return containingFileRelativePath;
	}

	public void setContainingFileRelativePath(String containingFileRelativePath) {
		this.containingFileRelativePath = containingFileRelativePath;
	}

	public CustomListValues getCustomListValues() {
		return customListValues;
	}

	public void setCustomListValues(CustomListValues customListValues) {
		this.customListValues = customListValues;
	}
}

/*
 * A record type nested inside another, which can itself contain subrecord types, either directly
 * or through inherited groups. It can also hold fieldstypegroup children.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("subrecordtype")
public class SubrecordType extends RecordType {
	@XStreamImplicit(itemFieldName = "subrecordtype")
	private List<SubrecordType> subrecordTypes;
	@XStreamImplicit(itemFieldName = "fieldstypegroup")
	private List<FieldsTypeGroup> fieldsTypeGroups;
	/**
	 * Mapped to elements named fragments, not RecordType's fragment, and returned by the
	 * getFragments override instead of the inherited list.
	 */
	@XStreamImplicit(itemFieldName = "fragments")
	private List<Fragment> fragments;

	/**
	 * Searches the inherited groups first, where the first match wins. If nothing is found there,
	 * it scans the direct children, where the last match wins because the loop never breaks. For
	 * example, with no group match and direct children [a, a'] both named "a", the call returns
	 * a'.
	 */
	@Override
	public SubrecordType getSubrecordType(String type) {
		SubrecordType result = null;
		if (getSubrecordTypeGroups() != null) {
			result = super.getSubrecordType(type);
		}
		if (result == null && getSubrecordTypes() != null) {
			for (SubrecordType srt : getSubrecordTypes()) {
				if (srt.getName().equals(type)) {
					result = srt;
				}
			}
			return result;
		} else {
			return result;
		}
	}

	public List<SubrecordType> getSubrecordTypes() {
		return subrecordTypes;
	}

	public List<FieldsTypeGroup> getFieldsTypeGroups() {
		return fieldsTypeGroups;
	}

	public void setFieldsTypeGroups(List<FieldsTypeGroup> fieldsTypeGroups) {
		this.fieldsTypeGroups = fieldsTypeGroups;
	}

	@Override
	public List<Fragment> getFragments() { return fragments; }
}

/*
 * A recordtype element that groups subrecord types and also carries a data file, custom fields,
 * field sets and fragments. Two lookups search the groups by name. SubrecordType extends this
 * class, so subrecord types can nest.
 */
package com.talbemex.ide.core.sdf.metadata;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("recordtype")
public class RecordType extends BaseType {

	@XStreamAlias("datafile")
	private DataFile dataFile;
	@XStreamImplicit(itemFieldName = "subrecordtypegroup")
	private List<SubrecordTypeGroup> subrecordTypeGroups;
	@XStreamImplicit(itemFieldName = "customfield")
	private List<CustomField> customfields;
	@XStreamImplicit(itemFieldName = "fieldset")
	private List<FieldSet> fieldSets;
	@XStreamImplicit(itemFieldName = "fragment")
	private List<Fragment> fragments;

	public DataFile getDataFile() {
		return dataFile;
	}

	public List<SubrecordTypeGroup> getSubrecordTypeGroups() {
		return subrecordTypeGroups;
	}

	public List<CustomField> getCustomfields() {
		return customfields;
	}

	/**
	 * Walks the groups in order and returns the first subrecord type whose name matches. For
	 * example, with groups A{x,y} and B{y}, the call for "y" returns A's y. It returns null when
	 * there are no groups or no match.
	 */
	public SubrecordType getSubrecordType(String type) {
		if (subrecordTypeGroups != null) {
			for (SubrecordTypeGroup group : subrecordTypeGroups) {
				if (group.getSubrecordTypes() != null) {
					for (SubrecordType srt : group.getSubrecordTypes()) {
						// Called on the stored name, so every subrecord type in a searched group
						// needs a non-null name.
						if (srt.getName().equals(type)) {
							return srt;
						}
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Returns the first group whose name equals type, or null. Every group needs a non-null name,
	 * but type itself may be null.
	 */
	public SubrecordTypeGroup getSubrecordTypeGroup(String type) {
		if (subrecordTypeGroups != null) {
			for (SubrecordTypeGroup group : subrecordTypeGroups) {
				if (group.getName().equals(type)) {
					return group;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public List<FieldSet> getFieldSets() { return fieldSets; }

	public List<Fragment> getFragments() { return fragments; }
}

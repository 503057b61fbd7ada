/*
 * Maps the "customfields" XML list through XStream. It can drop every field that came from a given
 * file, or select the fields of one kind.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@XStreamAlias("customfields")
public class CustomFields {
	@XStreamImplicit(itemFieldName = "customfield")
	private List<CustomField> customFields = new ArrayList<CustomField>();

	/**
	 * Walks backward and removes every field whose recorded file path equals the argument; several
	 * fields from one file all go. A null list, which deserialization can leave, is treated as
	 * empty.
	 */
	public void removeCustomField(String file) {
		if(customFields == null) {
			return;
		}
		final ListIterator<CustomField> i = customFields.listIterator(customFields.size());
		while (i.hasPrevious()) {
			final CustomField customField = i.previous();
			if (file.equals(customField.getContainingFileRelativePath())) {
				i.remove();
			}
		}
	}
	
	/**
	 * @param customFieldType
	 * @return List<CustomField>
	 */
	public List<CustomField> getCustomFields(final CustomFieldType customFieldType) {
		// Always returns a new list, empty when nothing matches or the list is null. It matches on
		// the enum's key, so a field whose type string is null is never selected.
		final List<CustomField> listOfCustomFields = new ArrayList<CustomField>();
		if (customFields != null) {
			for(CustomField customField : customFields) {
				if (customFieldType.getKey().equals(customField.getCustomFieldType())) {
					listOfCustomFields.add(customField);
				}
			}
			
			return listOfCustomFields;
		} else {
			return listOfCustomFields;
		}
	}

	/**
	 * Returns the live list, or null after deserialization with no entries, unlike the filtered
	 * overload.
	 */
	public List<CustomField> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<CustomField> customFields) {
		this.customFields = customFields;
	}
}

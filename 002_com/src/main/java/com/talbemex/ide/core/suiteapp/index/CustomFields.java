/*
 * XStream-mapped holder for a customfields element whose repeated customfield children fill one
 * list. The typed lookup copies out the entries whose stored type string matches an enum key.
 */
package com.talbemex.ide.core.suiteapp.index;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("customfields")
public class CustomFields {
	
	@XStreamImplicit(itemFieldName = "customfield")
	private List<CustomField> customFields;

	/**
	 * Builds a new list on each call by comparing the enum's key with each entry's type string. A
	 * null list or no match gives an empty list, and changes to the result never touch the stored
	 * list.
	 */
	public List<CustomField> getCustomFields(CustomFieldType customFieldType) {

		List<CustomField> listOfCustomFields = new ArrayList<CustomField>();

		if (customFields != null) {

			for (CustomField customField: customFields) {

				if (customFieldType.getKey().equals(customField.getCustomFieldType())) {
					listOfCustomFields.add(customField);
				}
			}
		}

		return listOfCustomFields;
	}

	public List<CustomField> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<CustomField> customFields) {
		this.customFields = customFields;
	}

	public CustomFields() {
		customFields = new ArrayList<CustomField>();
	}
}

/*
 * Lists the kinds of custom field and the lowercase key each uses in XML and in
 * CustomField.customFieldType.
 */
package com.talbemex.ide.core.suiteapp.index;

public enum CustomFieldType {
	CUSTOM_RECORD_CUSTOM_FIELD("customrecordcustomfield"),
	OTHER_CUSTOM_FIELD("othercustomfield"),
	SCRIPT_CUSTOM_FIELD("scriptcustomfield");
	
	private String key;
	
	private CustomFieldType(String key) {
		this.key = key;
	}
	
	/**
	 * Compares keys exactly and case-sensitively: "othercustomfield" gives OTHER_CUSTOM_FIELD,
	 * while "OtherCustomField", an unknown key or null gives null.
	 */
	public static CustomFieldType fromString(final String value) {
		for (CustomFieldType customFldType : values()) {
			if (customFldType.getKey().equals(value)) {
				return customFldType;
			}
		}
		return null;
	}
	
	public String getKey() {
		return key;
	}
}

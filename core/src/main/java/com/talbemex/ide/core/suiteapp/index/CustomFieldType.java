/*
 * Kinds of custom field, each with the key string stored on a CustomField. fromString maps a key
 * back and returns null for any unmatched value, including null.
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

	public static CustomFieldType fromString(String value) {

		for (CustomFieldType customFldType : CustomFieldType.values()) {
			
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

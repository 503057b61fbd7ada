package com.talbemex.ide.core.ui.model;

/**
 * A read-only text field: a label with a value that cannot be edited.
 */
public class StaticTextField extends Field {
	private final String value;

	public StaticTextField(String name, String value) {
		// Never mandatory, so the mandatory check in validateModel never fires for it.
		super(name, FieldType.STATIC_TEXT, false);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

/*
 * A check box field that is never mandatory; its value starts as false until set.
 */
package com.talbemex.ide.core.ui.model;

public class CheckboxField extends Field {

	private boolean value;

	public CheckboxField(String name, FieldType type) {
		super(name, type, false);
	}

	public boolean isValue() {
		return value;
	}
	
	public void setValue(boolean value) {
		this.value = value;
	}
}

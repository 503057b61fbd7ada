package com.talbemex.ide.core.ui.model;

/**
 * A field of a dialog or wizard model: its name (the label shown), its kind and whether a value is
 * mandatory.
 */
public abstract class Field {
	private final String name;
	private final FieldType type;
	private final boolean mandatory;

	/**
	 * All three values are fixed at construction. The name is also the key that
	 * AbstractDialogModel.getField matches exactly.
	 */
	protected Field(String name, FieldType type, boolean mandatory) {
		this.name = name;
		this.type = type;
		this.mandatory = mandatory;
	}

	public String getName() {
		return name;
	}

	public FieldType getType() {
		return type;
	}

	public boolean isMandatory() {
		return mandatory;
	}
}

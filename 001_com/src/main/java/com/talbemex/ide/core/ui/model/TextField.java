/*
 * Holds the text and optional length limit of a text input in a dialog model.
 */
package com.talbemex.ide.core.ui.model;

public class TextField extends Field {
	
	private String value;
	/**
	 * Null means no limit; AbstractDialogModel.validateModel checks the length only when this is
	 * set.
	 */
	private Integer maxLength;

	public TextField(String name, FieldType type, boolean mandatory, String value) {
		this(name, type, mandatory, value, null);
	}
	
	public TextField(String name, FieldType type, boolean mandatory, String value, Integer maxLength) {
		super(name, type, mandatory);
		this.value = value;
		this.maxLength = maxLength;
	}

	public String getValue() {
		return value;
	}
	
	public Integer getMaxLength() {
		return maxLength;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}
}

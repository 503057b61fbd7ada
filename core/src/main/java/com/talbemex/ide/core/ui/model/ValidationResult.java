package com.talbemex.ide.core.ui.model;

/**
 * Ties a severity and a message to the field that failed validation. The dialog models create
 * these in validateModel.
 */
public class ValidationResult {
	
	private Field field;
	private ValidationResultType validationResultType;
	private String validationMessage;

	public ValidationResult(Field field, ValidationResultType validationResultType, String validationMessage) {
		this.field = field;
		this.validationResultType = validationResultType;
		this.validationMessage = validationMessage;
	}
	
	public Field getField() {
		return field;
	}

	public ValidationResultType getValidationResultType() {
		return validationResultType;
	}

	public String getValidationMessage() {
		return validationMessage;
	}
}

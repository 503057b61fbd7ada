package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class MissingRequiredValue.
 */
public class MissingRequiredValue extends BaseSdfObjectError {

	/** The field name. */
	private String fieldName;

	/**
	 * Instantiates a new missing required value.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param fieldName
	 *            the field name
	 */
	public MissingRequiredValue(int lineNo, String fieldName) {
		// The field name is kept so the message can say which required value is missing.
		setLineNo(lineNo);
		this.fieldName = fieldName;
	}

	@Override
	public String getErrorMessage() {
		// The field name fills the single placeholder of the message.
		return Messages.bind(Messages.msg_missing_required_value, new String[] { fieldName });
	}

}

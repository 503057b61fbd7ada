package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class InvalidTypeAttributeValue.
 */
public class InvalidTypeAttributeValue extends BaseSdfObjectError {

	/** The type attribute value. */
	private String typeAttributeValue;

	/**
	 * Instantiates a new invalid type attribute value.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param typeAttributeValue
	 *            the type attribute value
	 */
	public InvalidTypeAttributeValue(int lineNo, String typeAttributeValue) {
		// The line number is set before the field, through setLineNo instead of a super
		// constructor.
		setLineNo(lineNo);
		this.typeAttributeValue = typeAttributeValue;
	}

	@Override
	public String getErrorMessage() {
		// The rejected type value fills the only placeholder of the message.
		return Messages.bind(Messages.msg_invalid_type_attribute_value, new String[] { typeAttributeValue });
	}

}

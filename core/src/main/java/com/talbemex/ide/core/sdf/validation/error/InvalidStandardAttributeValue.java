package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class InvalidStandardAttributeValue.
 */
public class InvalidStandardAttributeValue extends BaseSdfObjectError {

	/** The actual standard attribute value. */
	private String actualStandardAttributeValue;

	/** The expected standard attribute value. */
	private String expectedStandardAttributeValue;

	/**
	 * Instantiates a new invalid standard attribute value.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param actualStandardAttributeValue
	 *            the actual standard attribute value
	 * @param expectedStandardAttributeValue
	 *            the expected standard attribute value
	 */
	public InvalidStandardAttributeValue(int lineNo, String actualStandardAttributeValue,
			String expectedStandardAttributeValue) {
		// Both values are kept as given, with no check for null or empty.
		super(lineNo);
		this.actualStandardAttributeValue = actualStandardAttributeValue;
		this.expectedStandardAttributeValue = expectedStandardAttributeValue;
	}

	@Override
	public String getErrorMessage() {
		// Argument order matters: the actual value fills the first placeholder and the expected
		// value fills the second, so swapping the constructor arguments swaps them in the message.
		return Messages.bind(Messages.msg_invalid_standard_attribute_value, new String[] {
				actualStandardAttributeValue, expectedStandardAttributeValue });
	}

}

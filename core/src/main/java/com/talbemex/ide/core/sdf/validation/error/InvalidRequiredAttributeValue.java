package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class InvalidRequiredAttributeValue.
 */
public class InvalidRequiredAttributeValue extends BaseSdfObjectError {

	/** The feature. */
	private String feature;

	/**
	 * Instantiates a new invalid required attribute value.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param feature
	 *            the feature
	 */
	public InvalidRequiredAttributeValue(int lineNo, String feature) {
		setLineNo(lineNo);
		this.feature = feature;
	}

	@Override
	public String getErrorMessage() {
		// The feature name fills the single placeholder of the message; a null feature is passed
		// on to the bind call unchanged.
		return Messages.bind(Messages.msg_invalid_required_attribute_value, new String[] { feature });
	}

}

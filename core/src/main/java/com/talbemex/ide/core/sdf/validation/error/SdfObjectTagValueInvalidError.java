package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Generates error message for invalid tag value.
 * 
 */
public class SdfObjectTagValueInvalidError extends BaseSdfObjectError {

	private String tagName;
	private String actualValue;

	/**
	 * Constructor
	 * 
	 * @param lineNo
	 *            line number.
	 * @param tagName
	 *            tag name that was checked.
	 * @param actualValue
	 *            value that was actually checked.
	 */
	public SdfObjectTagValueInvalidError(int lineNo, String tagName, String actualValue) {
		// Set through the setter because the base no-argument constructor is used.
		this.setLineNo(lineNo);
		this.tagName = tagName;
		this.actualValue = actualValue;
	}

	@Override
	public String getErrorMessage() {
		// Placeholder order is tag name first, then the value found.
		return Messages.bind(Messages.msg_sdf_object_tag_value_invalid,
				new String[] { tagName, actualValue });
	}

}

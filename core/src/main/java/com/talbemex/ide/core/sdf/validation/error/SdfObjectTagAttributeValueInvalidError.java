/*
 * Reports an attribute value outside an allowed set, lists the allowed values in the message and
 * exposes that list to callers. It is a warning unless the four-argument constructor is given
 * true.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

import java.util.List;

/**
 * Attribute value invalid for the specified tag name.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagAttributeValueInvalidError extends BaseSdfObjectError {

	private String attributeName;

	private List<String> expectedAttributeValues;

	public SdfObjectTagAttributeValueInvalidError(int lineNo, String attributeName, List<String> expectedAttributes) {
		// Defaults isError to false, so this form always produces a warning.
		this(lineNo, attributeName, expectedAttributes, false);
	}

	public SdfObjectTagAttributeValueInvalidError(int lineNo, String attributeName, List<String> expectedAttributes,
			boolean isError) {
		this.setLineNo(lineNo);
		this.setWarning(!isError);
		this.attributeName = attributeName;
		this.expectedAttributeValues = expectedAttributes;
	}

	public String getErrorMessage() {
		StringBuilder sbExpectedAttribVals = new StringBuilder();
		for (String expectedAttribVals : expectedAttributeValues) {
			sbExpectedAttribVals.append(expectedAttribVals).append(", ");
		}

		// Trims the final ", " the loop appends, so "a" and "b" give "a, b"; the list is expected
		// to hold at least one value.
		return Messages.bind(Messages.msg_sdf_object_tag_attribute_value_invalid, new String[] { attributeName,
				sbExpectedAttribVals.substring(0, sbExpectedAttribVals.length() - 2) });

	}

	/**
	 * Returns the same list object that was passed to the constructor, not a copy.
	 */
	public List<String> getExpectedAttributeValues() {
		return expectedAttributeValues;
	}
}

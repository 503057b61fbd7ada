package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

import java.util.List;

/**
 * The Class ManifestProjectTypeInvalid.
 */
public class ManifestProjectTypeInvalid extends SdfObjectTagAttributeValueInvalidError {

	/**
	 * Instantiates a new manifest project type invalid.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param attributeName
	 *            the attribute name
	 * @param expectedAttributeValues
	 *            the expected attribute values
	 * @param isError
	 *            the is error
	 */
	public ManifestProjectTypeInvalid(int lineNo, String attributeName, List<String> expectedAttributeValues,
			boolean isError) {
		// The expected values and the error flag are kept by the parent class and read back
		// through getExpectedAttributeValues.
		super(lineNo, attributeName, expectedAttributeValues, isError);
	}

	@Override
	public String getErrorMessage() {

		StringBuilder sbExpectedAttribVals = new StringBuilder();

		// Each value is followed by " or ", so ["A", "B"] becomes "A or B or " before the end is
		// trimmed.
		for (String expectedAttribVals : getExpectedAttributeValues()) {
			sbExpectedAttribVals.append(expectedAttribVals).append(" or ");
		}
		String baseMsg = Messages.msg_project_type_invalid_value;
		// Exactly one expected value switches to the singular message, for example "A" instead of
		// a list.
		if (getExpectedAttributeValues().size() == 1) {
			baseMsg = Messages.msg_project_type_invalid_value_singular;
		}
		// drop the trailing " or "
		return Messages.bind(baseMsg, new String[] { sbExpectedAttribVals.substring(0,
				sbExpectedAttribVals.length() - 4) });
	}
}

/*
 * Reports an attribute that is not allowed on a tag, raised as a warning, and lists the attributes
 * that are allowed. When the allowed list is empty, a different message names only the attribute.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

import java.util.List;

/**
 * Attribute invalid for the specified tag name.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagAttributeInvalidError extends BaseSdfObjectError {

	private List<String> expectedAttributes;

	private String attributeName;

	public SdfObjectTagAttributeInvalidError(int lineNo, String attributeName, List<String> expectedAttributes) {
		this.setLineNo(lineNo);
		this.setWarning(true);
		this.attributeName = attributeName;
		this.expectedAttributes = expectedAttributes;
	}

	public String getErrorMessage() {
		StringBuilder sbExpectedAttribs = new StringBuilder();
		for (String expectedAttrib : expectedAttributes) {
			sbExpectedAttribs.append(expectedAttrib).append(", ");
		}

		// separate message when no attributes are expected
		if (expectedAttributes.size() > 0) {
			// Reached only when the list is not empty, so cutting the last two characters drops
			// just the trailing ", "; with "id" and "name" the text becomes "id, name".
			return Messages.bind(Messages.msg_sdf_object_tag_attribute_invalid, new String[] { attributeName,
					sbExpectedAttribs.substring(0, sbExpectedAttribs.length() - 2) });
		} else {
			return Messages.bind(Messages.msg_sdf_object_tag_attribute_no_attribute_expected,
					new String[] { attributeName });
		}
	}

}

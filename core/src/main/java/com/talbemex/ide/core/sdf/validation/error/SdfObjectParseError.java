/*
 * Wraps a parser message as an error with no line number, and rewrites one kind of message into
 * tag wording when it is read.
 */
package com.talbemex.ide.core.sdf.validation.error;

@SuppressWarnings("serial")
public class SdfObjectParseError extends BaseSdfObjectError {
	public String errorMessage;

	public SdfObjectParseError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		// Both replaceAll calls take regexes and overwrite the stored field. Once the quotes
		// become double quotes the test text no longer matches, so later calls return the
		// rewritten text unchanged. Example: "...with an element type 'a' must be followed by the
		// ' = ' character." becomes "...with the tag "a" must be followed by the " = " character."
		if (errorMessage.indexOf("must be followed by the ' = ' character.") >= 0) {
			errorMessage = errorMessage.replaceAll("an element type", "the tag");
			errorMessage = errorMessage.replaceAll("'", "\"");
		}

		return errorMessage;
	}
}

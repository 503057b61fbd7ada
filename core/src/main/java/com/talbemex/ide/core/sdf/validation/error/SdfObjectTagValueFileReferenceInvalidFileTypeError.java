package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Generates error that state that the file type is not valid by given tag name.
 *
 */
public class SdfObjectTagValueFileReferenceInvalidFileTypeError extends BaseSdfObjectError {

	private String tagName;
	private String value;
	private String[] validFileExtensions;

	/**
	 * Constructor
	 * 
	 * @param lineNo
	 *            line number.
	 * @param tagName
	 *            tag name that was checked for file type.
	 * @param value
	 *            value that was checked for file type.
	 * @param validFileExtensions
	 *            valid file extensions.
	 */
	public SdfObjectTagValueFileReferenceInvalidFileTypeError(int lineNo, String tagName, String value,
			String... validFileExtensions) {
		// Arguments are stored and the message is built lazily on each call.
		this.setLineNo(lineNo);
		this.tagName = tagName;
		this.value = value;
		// The varargs array is kept as passed, so changes by the caller show in later messages.
		this.validFileExtensions = validFileExtensions;
	}

	/**
	 * Constructs message using {@link SdfObjectTagValueFileReferenceInvalidFileTypeError#value value},
	 * {@link SdfObjectTagValueFileReferenceInvalidFileTypeError#tagName tagName},
	 * {@link SdfObjectTagValueFileReferenceInvalidFileTypeError#validFileExtensions validFileExtensions}.
	 */
	@Override
	public String getErrorMessage() {
		// Joins extensions with ", ", e.g. "js", "ts" becomes "js, ts".
		StringBuilder sbFileExtensions = new StringBuilder();
		for (String validFileExtension : validFileExtensions) {
			sbFileExtensions.append(validFileExtension).append(", ");
		}
		// Trimming the last two characters drops the trailing separator; with no extensions the
		// length is 0 and substring throws.
		return Messages.bind(Messages.msg_sdf_object_tag_value_file_reference_file_type_invalid,
				new String[] { value, tagName, sbFileExtensions.substring(0, sbFileExtensions.length() - 2) });
	}

}

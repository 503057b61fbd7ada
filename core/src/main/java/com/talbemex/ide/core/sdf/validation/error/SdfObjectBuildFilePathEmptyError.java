package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class SdfObjectBuildFilePathEmptyError.
 */
public class SdfObjectBuildFilePathEmptyError extends BaseSdfObjectError {

	/** The parent tag name. */
	private String parentTagName;

	/**
	 * Instantiates a new sdf object build file path empty error.
	 *
	 * @param lineNo
	 *            the line no
	 * @param parentTagName
	 *            the parent tag name
	 * @param isWarning
	 *            the is warning
	 */
	public SdfObjectBuildFilePathEmptyError(int lineNo, String parentTagName, boolean isWarning) {
		setLineNo(lineNo);
		// Whether this is a warning or an error is decided by the caller rather than fixed by this
		// class.
		setWarning(isWarning);
		this.parentTagName = parentTagName;
	}

	@Override
	public String getErrorMessage() {
		// The parent tag name fills the single placeholder of the message.
		return Messages.bind(Messages.msg_sdf_build_file_path_missing, new String[] { parentTagName });
	}

}

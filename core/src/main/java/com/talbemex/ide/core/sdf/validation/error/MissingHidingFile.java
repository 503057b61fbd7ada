/*
 * Project-level error with no line number that returns a fixed message about a missing hiding
 * file.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Generates error for missing hiding file.
 */
public class MissingHidingFile extends BaseSdfObjectError {

	private String name;

	/**
	 * Constructor
	 */
	public MissingHidingFile() {
		// Ties the error to the project rather than a file line.
		setProjectLevel(true);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_hiding_file_missing;
	}

}

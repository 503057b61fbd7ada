/*
 * Project-level error with no line number that returns a fixed message about a missing locking
 * file.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Generates error for missing locking file.
 */
public class MissingLockingFile extends BaseSdfObjectError {

	private String name;

	/**
	 * Constructor
	 */
	public MissingLockingFile() {
		// Ties the error to the whole project rather than a file line.
		setProjectLevel(true);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_locking_file_missing;
	}

}

/*
 * Project-level error with no line number that returns a fixed message about missing deployment
 * preference files.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Generates error for missing deployment preference files.
 */
public class MissingDeploymentPreferenceFiles extends BaseSdfObjectError {

	private String name;

	/**
	 * Constructor
	 */
	public MissingDeploymentPreferenceFiles() {
		// Ties the error to the whole project rather than to a line in a file.
		setProjectLevel(true);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_deployment_preference_files_missing;
	}

}

package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class ManifestInvalidProjectId.
 */
public class ManifestInvalidProjectId extends BaseSdfObjectError {

	/**
	 * Instantiates a new manifest invalid project id.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public ManifestInvalidProjectId(int lineNo) {
		// Only the line number is recorded, and the message carries no details about the project
		// id.
		setLineNo(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_manifest_invalid_project_id;
	}

}

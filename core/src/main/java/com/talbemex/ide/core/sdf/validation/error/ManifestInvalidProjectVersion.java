package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class ManifestInvalidProjectVersion.
 */
public class ManifestInvalidProjectVersion extends BaseSdfObjectError {

	/**
	 * Instantiates a new manifest invalid project version.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public ManifestInvalidProjectVersion(int lineNo) {
		// Only the line number is recorded; the message is a fixed text without the rejected
		// version.
		setLineNo(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_manifest_invalid_project_version;
	}

}

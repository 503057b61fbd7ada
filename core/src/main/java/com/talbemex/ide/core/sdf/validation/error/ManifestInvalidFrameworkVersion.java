package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class ManifestInvalidFrameworkVersion.
 */
public class ManifestInvalidFrameworkVersion extends BaseSdfObjectError {

	/**
	 * Instantiates a new manifest invalid framework version.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public ManifestInvalidFrameworkVersion(int lineNo) {
		// Only the line number is recorded; the message is a fixed text with no arguments.
		setLineNo(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_manifest_invalid_framework_version;
	}

}

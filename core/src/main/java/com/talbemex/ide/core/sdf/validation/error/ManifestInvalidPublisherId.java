package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class ManifestInvalidPublisherId.
 */
public class ManifestInvalidPublisherId extends BaseSdfObjectError {

	/**
	 * Instantiates a new manifest invalid publisher id.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public ManifestInvalidPublisherId(int lineNo) {
		// Only the line number is recorded; the message is a fixed text without the rejected
		// publisher id.
		setLineNo(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_manifest_invalid_publisher_id;
	}

}

package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class SdfBuildObjectPathPathInvalidError.
 */
public class SdfBuildObjectPathPathInvalidError extends BaseSdfObjectError {

	/** The script id. */
	private String scriptId;

	/**
	 * Instantiates a new sdf build object path path invalid error.
	 *
	 * @param lineNo
	 *            the line no
	 * @param scriptId
	 *            the script id
	 */
	public SdfBuildObjectPathPathInvalidError(int lineNo, String scriptId) {
		setLineNo(lineNo);
		// The script id is kept for the message; nothing else about the path is stored.
		this.scriptId = scriptId;
	}

	@Override
	public String getErrorMessage() {
		// The script id fills the single placeholder of the message.
		return Messages.bind(Messages.msg_sdf_build_file_object_path_invalid, new String[] { scriptId });
	}

}

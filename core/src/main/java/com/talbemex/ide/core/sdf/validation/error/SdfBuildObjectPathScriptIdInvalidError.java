package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class SdfBuildObjectPathScriptIdInvalidError.
 */
public class SdfBuildObjectPathScriptIdInvalidError extends BaseSdfObjectError {

	/** The invalid script id. */
	private String invalidScriptId;

	/**
	 * Instantiates a new sdf build object path script id invalid error.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param invalidScriptId
	 *            the invalid script id
	 */
	public SdfBuildObjectPathScriptIdInvalidError(int lineNo, String invalidScriptId) {
		// The rejected script id is stored as given for the message.
		setLineNo(lineNo);
		this.invalidScriptId = invalidScriptId;
	}

	@Override
	public String getErrorMessage() {
		// The invalid script id fills the single placeholder of the message.
		return Messages.bind(Messages.msg_sdf_build_file_object_path_script_id_invalid,
				new String[] { invalidScriptId });
	}

}

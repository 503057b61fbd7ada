/*
 * Reports, at a given line, a script id that does not match the file name, using a fixed message
 * with no arguments.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Attribute value invalid for the specified tag name.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagAttributeValueScriptIdMustMatchFilenameError extends BaseSdfObjectError {
	public SdfObjectTagAttributeValueScriptIdMustMatchFilenameError(int lineNo) {
		this.setLineNo(lineNo);
	}

	public String getErrorMessage() {
		return Messages.msg_script_id_must_match_filename;
	}
}

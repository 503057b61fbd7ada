/*
 * Reports a subrecord type script id whose prefix is invalid, binding that prefix into a message
 * key separate from the one the record variant uses.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Subrecordtype script Id prefix invalid.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectSubrecordScriptIdInvalidError extends BaseSdfObjectError {

	private String scriptIdPrefix;

	public SdfObjectSubrecordScriptIdInvalidError(int lineNo, String scriptIdPrefix) {
		this.setLineNo(lineNo);
		this.scriptIdPrefix = scriptIdPrefix;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_object_subrecord_script_id_invalid, new String[] { scriptIdPrefix });
	}
}

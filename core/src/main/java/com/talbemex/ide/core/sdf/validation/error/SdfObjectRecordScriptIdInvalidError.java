/*
 * Reports a record script id with an invalid prefix at a given line, passing the offending prefix
 * as the only argument to the message template.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Record script Id prefix invalid.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectRecordScriptIdInvalidError extends BaseSdfObjectError {

	private String scriptIdPrefix;

	public SdfObjectRecordScriptIdInvalidError(int lineNo, String scriptIdPrefix) {
		this.setLineNo(lineNo);
		this.scriptIdPrefix = scriptIdPrefix;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_object_record_script_id_invalid, new String[] { scriptIdPrefix });
	}
}

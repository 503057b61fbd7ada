/*
 * Reports, at a given line, a tag value that is not yet supported, with a fixed message taking no
 * arguments.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Tag value not yet supported.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectTagValueNotYetSupportedError extends BaseSdfObjectError {

	public SdfObjectTagValueNotYetSupportedError(int lineNo) {
		this.setLineNo(lineNo);
	}

	public String getErrorMessage() {
		return Messages.msg_sdf_object_tag_value_not_yet_supported;
	}
}

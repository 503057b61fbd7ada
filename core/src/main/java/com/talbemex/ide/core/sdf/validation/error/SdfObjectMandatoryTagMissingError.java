/*
 * Reports a mandatory tag that has no value, naming the missing tag in the message template at the
 * given line.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Object tag is mandatory, no value specified.
 * 
 */
@SuppressWarnings("serial")
public class SdfObjectMandatoryTagMissingError extends BaseSdfObjectError {
	private String missingTagName;

	public SdfObjectMandatoryTagMissingError(int lineNo, String missingTagName) {
		this.setLineNo(lineNo);
		this.missingTagName = missingTagName;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_mandatory_tag_missing, new String[] { missingTagName });
	}
}

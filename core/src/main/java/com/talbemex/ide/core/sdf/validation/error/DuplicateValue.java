/*
 * Error for a value repeated under one feature; it keeps the line number plus the feature and type
 * strings passed to the message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class DuplicateValue extends BaseSdfObjectError {
	private String feature;
	private String type;
	
	public DuplicateValue(int lineNo, String feature, String type) {
		setLineNo(lineNo);
		this.feature = feature;
		this.type = type;
	}
	
	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_duplicate_value, new String[] { feature, type });
	}
}

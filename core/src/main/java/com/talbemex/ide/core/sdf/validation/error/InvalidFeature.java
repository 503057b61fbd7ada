/*
 * Error for an unrecognized feature; it keeps the line number and the feature string that the
 * message reports as invalid.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class InvalidFeature extends BaseSdfObjectError {
	private String feature;
	
	public InvalidFeature(int lineNo, String feature) {
		setLineNo(lineNo);
		this.feature = feature;
	}
	
	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_invalid_feature, new String[] { feature });
	}
}

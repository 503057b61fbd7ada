/*
 * Error reporting a feature id that appears more than once; it holds the line number and the id
 * shown in the message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class DuplicateFeatureId extends BaseSdfObjectError {
	private String featureId;

	public DuplicateFeatureId(int lineNo, String featureId) {
		super(lineNo);
		this.featureId = featureId;
	}
	
	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_duplicate_feature_id, new String[] { featureId });
	}
}

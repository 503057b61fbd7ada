/*
 * Reports a duplicated feature id at a given line, keeping the id so it is bound into the message
 * only when getErrorMessage runs.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class DuplicateFeatureId extends BaseSdfObjectError {

	private final String featureId;

	public DuplicateFeatureId(int lineNo, String featureId) {
		// Only the line number goes up to the base; no error code is passed by this constructor.
		super(lineNo);

		this.featureId = featureId;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_duplicate_feature_id, new String[] { featureId });
	}

}

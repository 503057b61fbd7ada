/*
 * Error for a feature id that is not allowed in configuration features; it holds the line number,
 * set through the superclass constructor, and the id.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class ConfigurationFeaturesForbiddenId extends BaseSdfObjectError {
	private String featureId;

	public ConfigurationFeaturesForbiddenId(int lineNo, String featureId) {
		super(lineNo);
		this.featureId = featureId;
	}
	
	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_configuration_features_forbidden_id, new String[] { featureId });
	}
}

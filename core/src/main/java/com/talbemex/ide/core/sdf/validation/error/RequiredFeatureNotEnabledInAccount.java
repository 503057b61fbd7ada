package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class RequiredFeatureNotEnabledInAccount.
 */
public class RequiredFeatureNotEnabledInAccount extends BaseSdfObjectError {

	/** The feature id. */
	private String featureId;

	/**
	 * Instantiates a new required feature not enabled in account.
	 *
	 * @param lineNo
	 *            the line no
	 * @param featureId
	 *            the feature id
	 */
	public RequiredFeatureNotEnabledInAccount(int lineNo, String featureId) {
		// The feature id is kept so that the message can name the feature the account is missing.
		super(lineNo);
		this.featureId = featureId;
	}

	@Override
	public String getErrorMessage() {
		// The feature id fills the single placeholder of the message.
		return Messages.bind(Messages.msg_required_feature_not_enabled_in_account, new String[] { featureId });
	}

}

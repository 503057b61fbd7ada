package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class MissingFieldFeature.
 */
public class MissingFieldFeature extends BaseSdfObjectError {

	/** The features. */
	private String features;

	/** The field. */
	private String field;

	/**
	 * Instantiates a new missing field feature.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param features
	 *            the features
	 * @param field
	 *            the field
	 */
	public MissingFieldFeature(int lineNo, String features, String field) {
		setLineNo(lineNo);
		// This issue is always reported as a warning and never as an error.
		setWarning(true);
		this.features = features;
		this.field = field;
	}

	@Override
	public String getErrorMessage() {
		// The features string is passed twice because the message uses it in two places, after the
		// field name.
		return Messages.bind(Messages.msg_missing_field_feature, new String[] { field, features, features });
	}

}

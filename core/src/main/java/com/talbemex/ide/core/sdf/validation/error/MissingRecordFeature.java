package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class MissingRecordFeature.
 */
public class MissingRecordFeature extends BaseSdfObjectError {

	/** The features. */
	private String features;

	/** The record type. */
	private String recordType;

	/**
	 * Instantiates a new missing record feature.
	 * 
	 * @param features
	 *            the features
	 * @param recordType
	 *            the record type
	 */
	public MissingRecordFeature(String features, String recordType) {
		// No line number is set, so the error is not tied to any line in the file.
		this.features = features;
		this.recordType = recordType;
	}

	@Override
	public String getErrorMessage() {
		// The record type fills the first placeholder and the features fill the second, which is
		// the reverse of the constructor order.
		return Messages.bind(Messages.msg_missing_record_feature, new String[] { recordType, features });
	}

}

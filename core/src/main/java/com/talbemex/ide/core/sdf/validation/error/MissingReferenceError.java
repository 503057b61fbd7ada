package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class MissingReferenceError.
 */
public class MissingReferenceError extends BaseSdfObjectError {

	/** The reference type. */
	private String referenceType;

	/** The object field. */
	private String objectField;

	/**
	 * Instantiates a new missing reference error.
	 * 
	 * @param lineNo
	 *            the line no
	 * @param referenceType
	 *            the reference type
	 * @param objectField
	 *            the object field
	 */
	public MissingReferenceError(int lineNo, String referenceType, String objectField) {
		// The line number goes through the BaseSdfObjectError constructor.
		super(lineNo);
		this.referenceType = referenceType;
		this.objectField = objectField;
	}

	@Override
	public String getErrorMessage() {
		// The reference type fills the first placeholder and the object field fills the second;
		// keep this order in step with the message text.
		return Messages.bind(Messages.msg_missing_reference, new String[] { referenceType, objectField });
	}

}

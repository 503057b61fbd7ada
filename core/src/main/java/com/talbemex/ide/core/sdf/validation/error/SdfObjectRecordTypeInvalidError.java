/*
 * Reports a record type that is not recognised at a given line, inserting the type string into the
 * message template as its only argument.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

@SuppressWarnings("serial")
public class SdfObjectRecordTypeInvalidError extends BaseSdfObjectError {

	private String recordType;

	public SdfObjectRecordTypeInvalidError(int lineNo, String recordType) {
		this.setLineNo(lineNo);
		this.recordType = recordType;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_record_type_invalid, new String[] { recordType });
	}

}

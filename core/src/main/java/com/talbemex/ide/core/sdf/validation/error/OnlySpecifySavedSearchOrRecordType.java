package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * The Class OnlySpecifySavedSearchOrRecordType.
 */
public class OnlySpecifySavedSearchOrRecordType extends BaseSdfObjectError {

	/**
	 * Instantiates a new only specify saved search or record type.
	 * 
	 * @param lineNo
	 *            the line no
	 */
	public OnlySpecifySavedSearchOrRecordType(int lineNo) {
		// Only the line number is recorded; the message is a fixed text with no arguments.
		super(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_only_specify_saved_search_or_record_type;
	}

}

/*
 * Reports a value that is not supported for a field under a subrecord type, passing the value, the
 * field name and the subrecord type to the message in that order.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

@SuppressWarnings("serial")
public class SdfObjectTagValueNotSupported extends BaseSdfObjectError {

	private String value;
	private String fieldName;
	private String subrecordType;

	public SdfObjectTagValueNotSupported(int lineNo, String value, String fieldName, String subrecordType) {
		this.setLineNo(lineNo);
		this.value = value;
		this.fieldName = fieldName;
		this.subrecordType = subrecordType;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_value_not_supported, new String[] { value, fieldName,
				subrecordType });
	}

}

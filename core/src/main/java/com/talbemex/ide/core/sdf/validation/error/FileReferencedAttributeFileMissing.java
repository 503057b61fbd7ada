/*
 * Error with a fixed message that a referenced attribute file is missing; it stores no line
 * number.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class FileReferencedAttributeFileMissing extends BaseSdfObjectError {
	
	@Override
	public String getErrorMessage() {
		return Messages.msg_file_referenced_attribute_file_missing;
	}
}

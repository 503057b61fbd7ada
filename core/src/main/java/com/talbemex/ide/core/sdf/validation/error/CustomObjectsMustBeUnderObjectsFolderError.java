/*
 * Error with a fixed message that custom objects must be under the Objects folder; it sets no line
 * number itself.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class CustomObjectsMustBeUnderObjectsFolderError extends BaseSdfObjectError {
	@Override
	public String getErrorMessage() {
		return Messages.msg_custom_objects_must_be_under_objects_folder;
	}
}

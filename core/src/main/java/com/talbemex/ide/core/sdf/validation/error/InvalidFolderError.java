/*
 * Error with a fixed invalid folder message and no line number set.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class InvalidFolderError extends BaseSdfObjectError {
	@Override
	public String getErrorMessage() {
		return Messages.msg_invalid_folder;
	}
}

/*
 * Project-level error naming a file that is not allowed; it is flagged through setProjectLevel and
 * has no line number.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class EspFileNotAllowed extends BaseSdfObjectError {
	private String filename;
	
	public EspFileNotAllowed(String filename) {
		setProjectLevel(true);
		this.filename = filename;
	}
	
	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_esp_file_not_allowed, new String[] { filename });
	}
}

/*
 * Project-level error naming something that does not exist; it has no line number and puts the
 * name into the message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class GenericDoesNotExists extends BaseSdfObjectError {
	private String name;
	
	public GenericDoesNotExists(String name) {
		setProjectLevel(true);
		this.name = name;
	}
	
	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_generic_does_not_exists, new String[] { name });
	}
}

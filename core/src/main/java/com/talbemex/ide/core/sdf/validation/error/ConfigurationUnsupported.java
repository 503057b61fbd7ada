/*
 * Error stating that a configuration is unsupported; it carries only the line number and a fixed
 * message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class ConfigurationUnsupported extends BaseSdfObjectError {
	public ConfigurationUnsupported(int lineNo) {
		super(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_configuration_unsupported;
	}
}

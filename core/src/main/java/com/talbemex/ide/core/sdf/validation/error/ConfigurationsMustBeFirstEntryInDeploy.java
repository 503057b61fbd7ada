/*
 * Error stating that configurations must be the first entry in the deploy file; it keeps only the
 * line number.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class ConfigurationsMustBeFirstEntryInDeploy extends BaseSdfObjectError {
	public ConfigurationsMustBeFirstEntryInDeploy(int lineNo) {
		super(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_configurations_must_be_first_entry_in_deploy;
	}
}

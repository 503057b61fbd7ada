/*
 * Error with a fixed message requiring framework version 1.0; it carries only the line number
 * passed to the superclass.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class FrameworkVersionMustBe1_0 extends BaseSdfObjectError {
	public FrameworkVersionMustBe1_0(int lineNo) {
		super(lineNo);
	}

	@Override
	public String getErrorMessage() {
		return Messages.msg_framework_version_must_be_1_0;
	}
}

/*
 * Error for a deploy file entry with an invalid reference; it stores the line number, the entry
 * type and the path, bound into the message in that order.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class DeployFileInvalidReference extends BaseSdfObjectError {
	private String type;
	private String path;

	public DeployFileInvalidReference(int lineNo, String type, String path) {
		super(lineNo);
		this.type = type;
		this.path = path;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_deploy_file_invalid_reference, new String[] { type, path });
	}
}

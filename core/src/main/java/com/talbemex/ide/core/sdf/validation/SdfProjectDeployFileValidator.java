package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;

/**
 * Requires the project's deploy.xml: present at the project root, well-formed, with a deploy root
 * element.
 */
public class SdfProjectDeployFileValidator extends SdfProjectFileRequirementValidator {

	public SdfProjectDeployFileValidator() {
		// deploy.xml is looked up in the project folder, and its document element must be named
		// exactly "deploy".
		super("deploy.xml", "deploy"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String getMissingFileMessage() {
		return Messages.msg_sdf_project_deploy_file_missing;
	}

	@Override
	protected String getInvalidFileMessage() {
		return Messages.msg_sdf_project_deploy_file_invalid;
	}

}

package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;

/**
 * Requires the project's manifest.xml: present at the project root, well-formed, with a manifest
 * root element.
 */
public class SdfProjectManifestFileValidator extends SdfProjectFileRequirementValidator {

	public SdfProjectManifestFileValidator() {
		// Only manifest.xml directly in the project folder counts, and its document element must
		// be exactly "manifest", without prefix.
		super("manifest.xml", "manifest"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String getMissingFileMessage() {
		return Messages.msg_sdf_project_manifest_file_missing;
	}

	@Override
	protected String getInvalidFileMessage() {
		return Messages.msg_sdf_project_manifest_file_invalid;
	}

}

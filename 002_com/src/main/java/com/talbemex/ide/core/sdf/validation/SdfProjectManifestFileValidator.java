package com.talbemex.ide.core.sdf.validation;

import com.talbemex.ide.core.Messages;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Requires the project's manifest.xml: present at the project root, well-formed, with a manifest
 * root element that names the project type.
 */
public class SdfProjectManifestFileValidator extends SdfProjectFileRequirementValidator {

	public SdfProjectManifestFileValidator() {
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

	@Override
	protected List<String> validateDocument(Document document) {
		List<String> reasons = new ArrayList<>();
		if (document.getDocumentElement().getAttribute("projecttype").isEmpty()) { //$NON-NLS-1$
			reasons.add("the manifest element has no projecttype attribute"); //$NON-NLS-1$
		}
		return reasons;
	}

}

/*
 * Error reporting that a version attribute is not greater than the manifest's version; it stores
 * the line number and both version strings.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class AppVersionMustBeGreaterThanManifestAppVersion extends BaseSdfObjectError {
	private String versionAttributeValue;
	private String manifestVersionValue;
	
	public AppVersionMustBeGreaterThanManifestAppVersion(int lineNo, String versionAttributeValue, String manifestVersionValue) {
		setLineNo(lineNo);
		this.versionAttributeValue = versionAttributeValue;
		this.manifestVersionValue = manifestVersionValue;
	}

	@Override
	public String getErrorMessage() {
		// The attribute value is bound first and the manifest value second.
		return Messages.bind(Messages.msg_project_version_must_be_greater_than_manifest_project_version, 
				new String[] { versionAttributeValue, manifestVersionValue });
	}
}

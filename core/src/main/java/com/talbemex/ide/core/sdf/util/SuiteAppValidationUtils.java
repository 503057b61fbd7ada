/*
 * Validates SuiteApp manifest identifiers, throwing SuiteAppServiceException with a message from
 * Messages for the first rule a value breaks. The checks run in a fixed order: emptiness, then
 * pattern, then length. Because of that order, a value that is too long and badly formed reports
 * the pattern error.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.Messages;
import com.talbemex.suiteapp.exception.SuiteAppServiceException;

import org.apache.commons.lang.StringUtils;

public final class SuiteAppValidationUtils {
	
	public static void validatePublisherId(String publisherId) throws SuiteAppServiceException {
		if (StringUtils.isEmpty(publisherId)) {

			throw new SuiteAppServiceException(
					Messages.bind(Messages.msg_generic_mandatory,
							Messages.lbl_publisherid));
		}

		// Requires two runs of lowercase letters or digits joined by a single dot. For example,
		// "acme.tools" passes, while "Acme.tools" and "acme" fail; the 40-character cap below
		// counts the dot.
		if (!publisherId.matches("^[a-z0-9]+\\.[a-z0-9]+$")) {
			throw new SuiteAppServiceException(
					Messages.msg_manifest_invalid_publisher_id);
		}

		if (publisherId.length() > 40) {

			throw new SuiteAppServiceException(
					Messages.bind(Messages.msg_max_length_exceeded, new String[] {
							Messages.lbl_publisherid,
							Integer.toString(40) }));
		}
	}
	
	public static void validateProjectId(String projectId) throws SuiteAppServiceException {
		if (StringUtils.isEmpty(projectId)) {

			throw new SuiteAppServiceException(
					Messages.bind(Messages.msg_generic_mandatory,
							Messages.lbl_projectid));

		}

		// Only lowercase letters and digits, with no dot, so "tools2" passes and "my.tools" fails.
		if (!projectId.matches("^[a-z0-9]+$")) {
			throw new SuiteAppServiceException(
					Messages.msg_manifest_invalid_project_id);
		}

		if (projectId.length() > 40) {

			throw new SuiteAppServiceException(
					Messages.bind(Messages.msg_max_length_exceeded, new String[] {
							Messages.lbl_projectid,
							Integer.toString(40) }));
		}
	}

	public static void validateProjectVersion(String projectVersion) throws SuiteAppServiceException {
		if (StringUtils.isEmpty(projectVersion)) {

			throw new SuiteAppServiceException(
					Messages.bind(Messages.msg_generic_mandatory,
							Messages.lbl_projectversion));

		}

		// Three dot-separated digit groups are required, e.g. "1.0.0" passes and "1.0" fails; no
		// length limit is checked for versions.
		if (!projectVersion.matches("^\\d+\\.\\d+\\.\\d+$")) {
			throw new SuiteAppServiceException(Messages.msg_manifest_invalid_project_version);
		}
	}
}

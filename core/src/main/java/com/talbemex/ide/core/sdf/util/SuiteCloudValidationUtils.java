/*
 * Checks publisher id, project id and project version strings. Each check throws
 * SuiteCloudServiceException with a localised message at the first rule broken: missing, then
 * wrong pattern, then, for the ids, longer than 40 characters.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.Messages;
import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

import org.apache.commons.lang3.StringUtils;

public final class SuiteCloudValidationUtils {

	public static void validatePublisherId(final String publisherId) throws SuiteCloudServiceException {
		if (StringUtils.isEmpty(publisherId)) {
			throw new SuiteCloudServiceException(
					Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_publisherid));
		}
		// Requires two non-empty runs of lowercase letters or digits joined by a single dot:
		// "abc.def" passes, while "Abc.def" and "abc" fail.
		if (!publisherId.matches("^[a-z0-9]+\\.[a-z0-9]+$")) {
			throw new SuiteCloudServiceException(Messages.msg_manifest_invalid_publisher_id);
		}
		if (publisherId.length() > 40) {
			throw new SuiteCloudServiceException(Messages.bind(Messages.msg_max_length_exceeded,
					new String[] { Messages.lbl_publisherid, Integer.toString(40) }));
		}
	}

	public static void validateProjectId(final String projectId) throws SuiteCloudServiceException {
		if (StringUtils.isEmpty(projectId)) {
			throw new SuiteCloudServiceException(
					Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_projectid));
		}
		// Unlike the publisher id, no dot is allowed, only lowercase letters and digits.
		if (!projectId.matches("^[a-z0-9]+$")) {
			throw new SuiteCloudServiceException(Messages.msg_manifest_invalid_project_id);
		}
		if (projectId.length() > 40) {
			throw new SuiteCloudServiceException(Messages.bind(Messages.msg_max_length_exceeded,
					new String[] { Messages.lbl_projectid, Integer.toString(40) }));
		}
	}

	public static void validateProjectVersion(final String projectVersion) throws SuiteCloudServiceException {
		if (StringUtils.isEmpty(projectVersion)) {
			throw new SuiteCloudServiceException(
					Messages.bind(Messages.msg_generic_mandatory, Messages.lbl_projectversion));
		}
		// Exactly three dot-separated numeric parts are needed, as in "1.0.0"; no length limit
		// applies.
		if (!projectVersion.matches("^\\d+\\.\\d+\\.\\d+$")) {
			throw new SuiteCloudServiceException(Messages.msg_manifest_invalid_project_version);
		}
	}
}

package com.talbemex.ide.core.sdf.services.project;

import com.talbemex.suiteapp.exception.SuiteCloudServiceException;

/**
 * This exception is a wrapper around exceptions at parsing the <code>project.json</code> file.
 */
public class ProjectConfigurationException extends SuiteCloudServiceException {

	/**
	 * Only a message is carried; the exception being wrapped is not kept as a cause.
	 */
	public ProjectConfigurationException(String message) {
		super(message);
	}
}

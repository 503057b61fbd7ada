package com.talbemex.ide.core.sdf.validation;

import java.io.File;
import java.util.List;

/**
 * One requirement an SDF project folder must meet before it is validated, packaged or deployed.
 */
public interface SdfProjectRequirementValidator {

	/**
	 * Checks the project folder.
	 * 
	 * @param projectFolder
	 *            the SDF project folder (the one holding manifest.xml and deploy.xml)
	 * @return the messages of what the folder lacks; empty when it meets the requirement
	 */
	List<String> validate(File projectFolder);

}

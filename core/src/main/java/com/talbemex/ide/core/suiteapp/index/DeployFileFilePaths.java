package com.talbemex.ide.core.suiteapp.index;

import java.util.List;

/**
 * The paths of the files section of a deploy file.
 */
public class DeployFileFilePaths extends DeployFilePaths {

	/**
	 * Returns the same list as getPaths, so adding through either changes this section.
	 */
	public List<String> getDeployFileFilePaths() {
		return getPaths();
	}
}

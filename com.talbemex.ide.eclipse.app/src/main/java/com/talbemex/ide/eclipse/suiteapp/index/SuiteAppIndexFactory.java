/*
 * Looks up the SuiteApp index for a named project through the shared SDF index cache. The index
 * cache is rooted in a "suiteapp" folder under the plugin's own directory.
 */
package com.talbemex.ide.eclipse.suiteapp.index;

import com.talbemex.ide.core.suiteapp.index.SdfIndexCache;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.util.FileUtil;

import java.io.IOException;

public class SuiteAppIndexFactory {

	public static SuiteAppIndex getSuiteAppIndex(String projectName) throws IOException {
		SuiteAppIndex suiteAppIndex = SdfIndexCache.getSuiteAppIndex(getFolder(), projectName);
		return suiteAppIndex;
	}

	/**
	 * The plugin directory is converted to forward slashes and "suiteapp" is appended with no
	 * separator added here.
	 */
	private static String getFolder() {
		return FileUtil.forceForwardSlash(Activator.getDefault().getDirectory()) + "suiteapp";
	}

}

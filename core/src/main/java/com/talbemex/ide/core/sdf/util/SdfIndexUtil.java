/*
 * Reads the SDF index of a project through SdfIndexCache and looks up the attribute-file entry
 * that belongs to a given project-relative file. I/O failures while loading the index yield null
 * rather than an exception.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.suiteapp.index.AttributeFile;
import com.talbemex.ide.core.suiteapp.index.AttributeFilesObject;
import com.talbemex.ide.core.suiteapp.index.SdfIndex;
import com.talbemex.ide.core.suiteapp.index.SdfIndexCache;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;

public class SdfIndexUtil {

	public static SdfIndex getSdfIndex(File workspaceFolder, String projectName) {
		try {
			return SdfIndexCache.getSdfIndex(workspaceFolder.getAbsolutePath(), projectName);
		} catch (IOException e) {
			Log.debug(ErrorUtil.getStacktrace(e));
			return null;
		}
	}

	/**
	 * Returns the first entry whose parent file equals the path exactly as a string, or null when
	 * none matches.
	 */
	public static AttributeFile getFileAttributeFromIndex(final SdfIndex sdfIndex, final String projectRelativeFilePath) {
		AttributeFilesObject attributeFilesObject = sdfIndex.getAttributeFiles();
		for (AttributeFile fileAttribute : attributeFilesObject.getAttributeFiles()) {
			if (fileAttribute.getParentFile().equals(projectRelativeFilePath)) {
				return fileAttribute;
			}
		}
		return null;
	}
}

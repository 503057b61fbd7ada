/*
 * Looks up a project's SuiteAppIndex in SdfIndexCache, builds a fresh index by scanning a project
 * folder, and finds the AttributeFile whose parent-file path matches a given path. The cache
 * lookup logs the stack trace at debug level and returns null when the cache throws IOException.
 * The attribute search returns null when nothing matches, so callers of both must handle null.
 */
package com.talbemex.ide.core.sdf.util;

import com.talbemex.ide.core.suiteapp.index.AttributeFile;
import com.talbemex.ide.core.suiteapp.index.AttributeFilesObject;
import com.talbemex.ide.core.suiteapp.index.ScanScriptIds;
import com.talbemex.ide.core.suiteapp.index.SdfIndexCache;
import com.talbemex.ide.core.suiteapp.index.SuiteAppIndex;
import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;

public class SuiteAppIndexUtil {

	/**
	 * Return the SuiteAppIndex object for a specific project
	 * 
	 * @param workspaceFolder
	 * @param projectName
	 * @return SuiteAppIndex
	 */
	public static SuiteAppIndex getSuiteAppIndex(File workspaceFolder, String projectName) {
		try {
			// The cache is looked up by the workspace folder's absolute path together with the
			// project name.
			return SdfIndexCache.getSuiteAppIndex(workspaceFolder.getAbsolutePath(), projectName);
		} catch (IOException e) {
			Log.debug(ErrorUtil.getStacktrace(e));
		}
		return null;
	}

	/**
	 * Index all the project files and return the SuiteAppIndex
	 * 
	 * @param projectFolder
	 * @return suiteAppIndex
	 * @throws Exception
	 */
	public static SuiteAppIndex indexProject(File projectFolder) throws Exception {

		SuiteAppIndex suiteAppIndex = new SuiteAppIndex();
		
		// The new index is handed to the scanner, and scan() is the only step run before it is
		// returned, so the returned contents come from that scan.
		ScanScriptIds scanScriptIds = new ScanScriptIds(projectFolder, suiteAppIndex);

		scanScriptIds.scan();

		return suiteAppIndex;
	}
	
	public static AttributeFile getFileAttributeFromIndex(SuiteAppIndex suiteAppIndex, String projectRelativeFilePath) {
		AttributeFilesObject attributeFilesObject = suiteAppIndex.getAttributeFiles();
		for (AttributeFile fileAttribute : attributeFilesObject.getAttributeFiles()) {
			// The match is exact string equality on the stored parent path, so the argument must
			// be written in the same form as the index holds it (separators, case); the first
			// matching entry wins.
			if (fileAttribute.getParentFile().equals(projectRelativeFilePath)) {
				return fileAttribute;
			}
		}
		
		return null;
	}
}

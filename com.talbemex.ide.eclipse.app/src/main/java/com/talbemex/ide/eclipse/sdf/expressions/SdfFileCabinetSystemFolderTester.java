/*
 * Answers the expression property isSdfFileCabinetSystemFolder for folders. It turns the folder's
 * location into a path relative to its project, drops the FileCabinet prefix and asks FileCabinet
 * whether that path names a system folder.
 */
package com.talbemex.ide.eclipse.sdf.expressions;

import com.talbemex.ide.core.webservice.FileCabinet;
import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.util.FileUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

/**
 * Properties tester for SDF folders
 */
public class SdfFileCabinetSystemFolderTester extends PropertyTester {

  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    if (receiver instanceof IFolder && "isSdfFileCabinetSystemFolder".equals(property)) {
      IFolder folder = (IFolder) receiver;
      IProject parentProj = folder.getProject();

      // Folders in non-SDF projects are rejected before any path work.
      if (!ProjectType.isSdfProject(parentProj)) {
        return false;
      }

      // Backslashes become forward slashes before the prefix is stripped. For example,
      // FileCabinet\SuiteScripts becomes FileCabinet/SuiteScripts, then SuiteScripts. replaceFirst
      // removes only the first occurrence.
      String fcRelativePath = FileUtil
          .forceForwardSlash(
              FileUtil.getRelativePath(parentProj.getLocation().toFile(),
                  folder.getLocation().toFile()))
          .replaceFirst("FileCabinet/", "");

      if (FileCabinet.isSystemFolder(fcRelativePath)) {
        return true;
      }
    }
    return false;
  }
}

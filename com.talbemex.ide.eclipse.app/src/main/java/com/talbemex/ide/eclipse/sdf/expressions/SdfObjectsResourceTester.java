/*
 * Answers the expression property isSdfObjectsResource for files and folders. It tests the
 * resource's path relative to its project: the Objects folder itself, or a location FileUtil
 * accepts under Objects.
 */
package com.talbemex.ide.eclipse.sdf.expressions;

import com.talbemex.ide.util.FileUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

/**
 * Determines whether a folder or file is contained in an Objects folder location in the project
 */
public class SdfObjectsResourceTester extends PropertyTester {

  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    if ((receiver instanceof IFile || receiver instanceof IFolder)
        && "isSdfObjectsResource".equals(property)) {
      IResource resource = (IResource) receiver;
      IResource project = resource.getProject();

      String relativePath = FileUtil.getRelativePath(project.getLocation().toFile(),
          resource.getLocation().toFile());

      // The equality check covers the Objects folder itself. Any other path is judged by
      // isCorrectResourceLocation, with Objects as the only allowed root.
      if ("Objects".equals(relativePath)
          || FileUtil.isCorrectResourceLocation(new String[] { "Objects" }, relativePath)) {
        return true;
      }
    }
    return false;
  }
}

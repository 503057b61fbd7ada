package com.talbemex.ide.eclipse.sdf.expressions;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Determines whether a folder or file is, or is contained in, the file cabinet SuiteScripts
 * folder of a customization project
 */
public class AcpFileCabinetResourceTester extends PropertyTester {

  /**
   * True only for the "isAcpFileCabinetResource" property on a file or folder inside a
   * customization project; every other case returns false.
   */
  @Override
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    if ((receiver instanceof IFile || receiver instanceof IFolder)
        && "isAcpFileCabinetResource".equals(property)) {
      IResource resource = (IResource) receiver;
      boolean customizationProj = SuiteAppUtil
          .isCustomizationProject(resource.getProject().getLocation().toFile());

      if (customizationProj) {
        // the file cabinet SuiteScripts folder or anything under it
        IProject parentProj = resource.getProject();
        // The SuiteScripts folder itself counts as a match, not only the resources under it.
        if (SuiteAppUtil.isFileCabinetSuiteScriptsFolder(parentProj.getLocation().toFile(),
            resource.getLocation().toFile())
            || SuiteAppUtil.resourceUnderFileCabinetSuiteScriptsFolder(
                parentProj.getLocation().toFile(), resource.getLocation().toFile())) {
          return true;
        }
      }
    }
    return false;
  }
}

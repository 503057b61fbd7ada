package com.talbemex.ide.eclipse.sdf.expressions;

import com.talbemex.ide.core.sdf.util.SuiteAppUtil;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Determines whether a folder or file is, or is contained in, the file cabinet SuiteApps project
 * folder of a project that is not a customization project
 */
public class SuiteAppFileCabinetResourceTester extends PropertyTester {

  /**
   * The opposite of the ACP tester: only projects that are not customization projects, and only
   * the SuiteApps project folder or anything under it.
   */
  @Override
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    if ((receiver instanceof IFile || receiver instanceof IFolder)
        && "isSuiteAppFileCabinetResource".equals(property)) {
      IResource resource = (IResource) receiver;
      boolean customizationProj = SuiteAppUtil
          .isCustomizationProject(resource.getProject().getLocation().toFile());

      if (!customizationProj) {
        // the file cabinet SuiteApps project folder or anything under it
        IProject parentProj = resource.getProject();
        if (SuiteAppUtil.isFileCabinetSuiteAppsProjectFolder(parentProj.getLocation().toFile(),
            resource.getLocation().toFile())
            || SuiteAppUtil.resourceUnderFileCabinetSuiteAppsProjectFolder(
                parentProj.getLocation().toFile(), resource.getLocation().toFile())) {
          return true;
        }
      }
    }
    return false;
  }
}

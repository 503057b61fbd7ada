/*
 * Lists the workspace projects that a source container picker may offer, keeping only those that
 * ProjectType recognises. A closed project is opened just long enough to be checked and is then
 * closed again. Any element other than the workspace root has no children.
 */
package com.talbemex.ide.eclipse.sourcelookup.container;

import com.talbemex.ide.eclipse.nature.ProjectType;
import com.talbemex.ide.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.internal.ui.sourcelookup.BasicContainerContentProvider;

public class SuiteScriptContainerContentProvider extends BasicContainerContentProvider {

  @Override
  public Object[] getChildren(Object element) {
    if (element instanceof IWorkspaceRoot) {
      IProject[] allProjects = ((IWorkspaceRoot) element).getProjects();
      List<IProject> accessibleProjects = new ArrayList<IProject>();

      for (int i = 0; i < allProjects.length; i++) {
        try {
          // Records the original state so that the finally block closes only the projects this
          // method opened.
          boolean open = allProjects[i].isOpen();
          try {
            if (!open) {
              allProjects[i].open(null);
            }

            if (ProjectType.fromProject(allProjects[i]) != null) {
              accessibleProjects.add(allProjects[i]);
            }
          } finally {
            if (!open) {
              allProjects[i].close(null);
            }
          }
        } catch (CoreException e) {
          // A project that fails to open, check or close is logged and left out, and the loop goes
          // on with the rest.
          Log.error(e);
        }
      }

      return accessibleProjects.toArray();
    }

    return new Object[0];
  }
}

/*
 * Builds the one source container used for a SuiteScript launch. The launch's debug settings
 * supply a workspace path: the script file in adhoc mode, otherwise the project. The project that
 * owns the resource at that path becomes a SuiteScript project container. When the path is null or
 * resolves to nothing, the whole workspace is searched instead.
 */
package com.talbemex.ide.eclipse.sourcelookup;

import com.talbemex.ide.eclipse.launcher.DebugConfigManager;
import com.talbemex.ide.eclipse.launcher.data.DebugConfig1;
import com.talbemex.ide.eclipse.sourcelookup.container.SuiteScriptProjectSourceContainer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.FolderSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

public class SuiteScriptSourcePathComputerDelegate implements ISourcePathComputerDelegate {

  public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration,
      IProgressMonitor monitor) throws CoreException {

    ISourceContainer sourceContainer = null;

    // Assumes the stored configuration is a DebugConfig1; any other type fails the cast.
    DebugConfig1 config = (DebugConfig1) DebugConfigManager.getConfiguration(configuration);
    String mode = config.getMode();
    String path = null;
    // The mode comparison is exact and case-sensitive; any other value, including null, uses the
    // project path.
    if ("adhoc".equals(mode)) {
      path = config.getFilename();
    } else {
      path = config.getProject();
    }

    if (path != null) {
      IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(path));
      if (resource != null) {
        // A file path also resolves to its owning project, so adhoc mode searches the whole
        // project rather than only the file's folder.
        IContainer container = resource.getProject();

        if (container.getType() == IResource.PROJECT) {
          sourceContainer = new SuiteScriptProjectSourceContainer((IProject) container);
        } else if (container.getType() == IResource.FOLDER) {
          sourceContainer = new FolderSourceContainer(container, false);
        }
      }
    }

    if (sourceContainer == null) {
      sourceContainer = new WorkspaceSourceContainer();
    }

    return new ISourceContainer[] {sourceContainer};
  }
}

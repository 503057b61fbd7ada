/*
 * Launches a SuiteScript debug session from a selection or the active editor. It reuses an
 * existing configuration of the SuiteScript launch type when one matches the resource, and
 * otherwise creates and saves a new one. Both public entry points reduce their input to a resource
 * plus its full workspace path in portable form, and the protected launch uses that path as the
 * lookup key. A file selects "adhoc" mode keyed on the filename, and a project selects "multifile"
 * mode keyed on the project path.
 */
package com.talbemex.ide.eclipse.launcher;

import com.talbemex.ide.eclipse.launcher.data.DebugConfig1;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;

/**
 * Finds or creates a Debug SuiteScript configuration for the selected file or project
 * and launches it.
 *
 */
public class SuiteScriptLaunchShortcut implements ILaunchShortcut {

  public void launch(ISelection selection, String mode) {
    // Only the first selected element is used; an element that is neither a file nor a project is
    // ignored and nothing launches.
    Object select = ((IStructuredSelection) selection).getFirstElement();
    if (select instanceof IFile) {
      IFile file = (IFile) select;
      launch(mode, file, file.getFullPath().toPortableString());
    } else if (select instanceof IProject) {
      IProject project = (IProject) select;
      launch(mode, project, project.getFullPath().toPortableString());
    }
  }

  public void launch(IEditorPart editor, String mode) {
    // The editor input is adapted to a workspace file, so a launch from an editor always runs in
    // "adhoc" mode keyed on that file's path.
    IFile file = editor.getEditorInput().getAdapter(IFile.class);
    launch(mode, file, file.getFullPath().toPortableString());
  }

  protected void launch(String mode, IResource resource, String name) {
    ILaunchManager launchManager;
    ILaunchConfigurationType type;
    String attr_mode;

    launchManager = DebugPlugin.getDefault().getLaunchManager();
    type = launchManager.getLaunchConfigurationType(
       "com.talbemex.ide.eclipse.debugger.suiteScript.launchType"
    );
    attr_mode = (resource instanceof IFile ? "adhoc" : "multifile");
    try {
      ILaunchConfiguration[] configurations = launchManager.getLaunchConfigurations(type);
      for (int i = 0; i < configurations.length; i++) {
        ILaunchConfiguration configuration = configurations[i];
        DebugConfig1 config = (DebugConfig1)DebugConfigManager.getConfiguration(configuration);
        String mode_value = config.getMode();
        // An existing configuration's key depends on its own stored mode: the filename for "adhoc"
        // and the project for any other mode. For example, selecting file /p/a.js gives name
        // "/p/a.js" and mode "adhoc", which matches only a configuration whose mode is "adhoc" and
        // whose filename is "/p/a.js". The first match is launched and the search stops.
        String name_value = ("adhoc".equals(mode_value) ? config.getFilename() : config.getProject());
        if (name.equals(name_value) && attr_mode.equals(mode_value)) {
           DebugUITools.launch(configuration, mode);
           return;
        }
      }
      // When nothing matches, a new configuration named after the resource's last path segment is
      // created with a null container, which Eclipse stores locally in workspace metadata rather
      // than as a file in a project.
      ILaunchConfigurationWorkingCopy workingCopy = type.newInstance(null, resource.getName());
      DebugConfig1 config = new DebugConfig1();
      config.setMode(attr_mode);

      if (resource instanceof IFile) {
        config.setFilename(name);
      } else {
        config.setProject(name);
      }
      ILaunchConfiguration configuration = DebugConfigManager.saveConfiguration(workingCopy, config, 1, true);
      DebugUITools.launch(configuration, mode);
    } catch (CoreException ce) {
      // Any failure in lookup, saving or launching is logged and nothing further happens.
      Log.error(ce);
    }
  }
}

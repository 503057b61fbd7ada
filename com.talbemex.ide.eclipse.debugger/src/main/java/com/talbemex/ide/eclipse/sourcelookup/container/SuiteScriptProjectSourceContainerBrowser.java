/*
 * Opens a list dialog whose input is the workspace root and whose entries come from
 * SuiteScriptContainerContentProvider. Each project the user checks becomes a
 * SuiteScriptProjectSourceContainer that is added to the launch's source lookup path.
 */
package com.talbemex.ide.eclipse.sourcelookup.container;

import com.talbemex.ide.eclipse.debugger.DebuggerMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.eclipse.debug.ui.sourcelookup.AbstractSourceContainerBrowser;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Adds SuiteScript project source containers from the Source tab: the projects that
 * SuiteScriptContainerContentProvider lists, one container for each project chosen.
 */
public class SuiteScriptProjectSourceContainerBrowser extends AbstractSourceContainerBrowser {

  @Override
  public ISourceContainer[] addSourceContainers(Shell shell, ISourceLookupDirector director) {
    ListSelectionDialog dialog = new ListSelectionDialog(shell, ResourcesPlugin.getWorkspace().getRoot(),
        new SuiteScriptContainerContentProvider(), new WorkbenchLabelProvider(),
        DebuggerMessages.msg_select_suitescript_project);
    dialog.setTitle(DebuggerMessages.lbl_suitescript_project);
    List<ISourceContainer> containers = new ArrayList<ISourceContainer>();
    // Cancelling, or confirming with nothing checked, leaves the list empty, so an empty array is
    // returned, never null.
    if (dialog.open() == Window.OK) {
      for (Object project : dialog.getResult()) {
        // The cast assumes the content provider lists only IProject elements; any other element
        // would throw ClassCastException here.
        containers.add(new SuiteScriptProjectSourceContainer((IProject) project));
      }
    }
    return containers.toArray(new ISourceContainer[0]);
  }
}

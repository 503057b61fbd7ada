/*
 * Opens the Restlet trigger dialog on the active workbench window's shell, but only when the
 * debugger polling system property is exactly "true". Every other delegate method does nothing.
 */
package com.talbemex.ide.eclipse.debugger;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.debugger.dialogs.RestletTriggerDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class RestletTriggerAction implements IEditorActionDelegate,
        IWorkbenchWindowActionDelegate {

    public void run(IAction action) {
        // If the property is absent or not "true", the action does nothing.
        if ("true".equals(System.getProperty(Activator.DEBUGGER_POLLING))) {
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                    .getShell();
            // The dialog is titled with the shared Restlet trigger label and parented to the
            // active window's shell.
            RestletTriggerDialog restletTriggerDialog = new RestletTriggerDialog(
                    shell, Messages.lbl_restlet_trigger);
            restletTriggerDialog.open();
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {

    }

    public void dispose() {

    }

    public void init(IWorkbenchWindow window) {

    }

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {

    }

}

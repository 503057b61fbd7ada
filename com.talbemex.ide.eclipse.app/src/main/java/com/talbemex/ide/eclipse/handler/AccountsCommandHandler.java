/*
 * Opens the accounts maintenance dialog over the workbench window's shell, titled with the command
 * label. Any exception while creating or opening it is reported as an error under that label, and
 * the handler returns null.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.dialog.AccountsMaintenanceDialog;
import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.core.commands.ExecutionEvent;

public class AccountsCommandHandler extends AbstractCommandHandler {

    @Override
    protected Object execute(ExecutionEvent event, String label, ActionMode mode) {
        try {
            AccountsMaintenanceDialog dialog = new AccountsMaintenanceDialog(window.getShell(), label, false);
            dialog.create();
            dialog.open();
        } catch (Exception e) {
            ReportStatus.showError(label, e);
        }
        return null;
    }

}

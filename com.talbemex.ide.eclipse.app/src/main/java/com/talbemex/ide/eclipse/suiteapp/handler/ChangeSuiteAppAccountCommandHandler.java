/*
 * Lets the user pick a different account for the current project and, when the dialog returns OK
 * with a selection, links that account's UUID and primary role id to the project. Cancelling, or
 * OK without a selected account, leaves the project link unchanged.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.dialog.AccountDialog;
import com.talbemex.ide.eclipse.handler.AbstractContextCommandHandler;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.window.Window;

public class ChangeSuiteAppAccountCommandHandler extends AbstractContextCommandHandler {

  @Override
  protected void execute(ExecutionEvent event, ActionMode mode) throws Exception {
    AccountDialog dialog = new AccountDialog(shell, Messages.lbl_dialog_change_associated_account);
    // The dialog is given the project before create builds its controls.
    dialog.setProjectValues(project);
    dialog.create();
    int result = dialog.open();
    if (result == Window.OK) {
      if (dialog.getSelectedAccountDetails() != null) {
        ProjectConfigurationUtil.linkAccountToProject(project, dialog.getSelectedAccountDetails().getUUID(),
            dialog.getSelectedAccountDetails().getPrimaryRole().getId());
      }
    }
  }

}

/*
 * Lets the user re-associate the project with an account and a file cabinet folder through a
 * dialog prefilled from the project's current values.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.dialog.AccountFileCabinetFolderDialog;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IDialogConstants;

public class ChangeAccountCommandHandler extends AbstractContextCommandHandler {

    @Override
    protected void execute(ExecutionEvent event, ActionMode mode) throws Exception {
        AccountFileCabinetFolderDialog dialog = new AccountFileCabinetFolderDialog(shell, Messages.lbl_dialog_change_associated_account);
        dialog.setProjectValues(project);
        dialog.create();
        // Only an OK close with an account selected changes anything; cancelling or selecting no
        // account leaves the project as it was.
        if (dialog.open() == IDialogConstants.OK_ID) {
            if(dialog.getSelectedAccountDetails() != null){
                // The account is linked with its primary role id first, then the chosen folder is
                // stored under the same account UUID.
                ProjectConfigurationUtil.linkAccountToProject(project, dialog.getSelectedAccountDetails().getUUID(), dialog.getSelectedAccountDetails().getPrimaryRole().getId());
                ProjectConfigurationUtil.setFileCabinetFolderToProject(project, dialog.getSelectedAccountDetails().getUUID(), dialog.getFileCabinetFolder());
            }
        }
    }

}

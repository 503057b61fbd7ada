/*
 * Runs a master-password command in one of four ways, chosen by the action mode. Three modes open
 * a modal MasterPasswordDialog, and the modes differ only in the integer each passes to it. REVOKE
 * clears the stored master password and shows an information box confirming it. The constructor
 * makes AUTHENTICATE the default mode and sets the default label.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.dialog.MasterPasswordDialog;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;

public class MasterPasswordCommandHandler extends AbstractCommandHandler {

	public MasterPasswordCommandHandler() {
		setDefaultMode(ActionMode.AUTHENTICATE);
		setDefaultLabel(Messages.lbl_authenticate_master_password);
	}

	@Override
	protected Object execute(ExecutionEvent event, String label, ActionMode action) {
		MasterPasswordDialog dialog = null;
		AccountManager.AccountManagerSingleton accountManager;

		switch (action) {
		case AUTHENTICATE:
			// AUTHENTICATE passes 2, UPDATE 1 and CREATE 0. create() builds the dialog's widgets
			// before open() shows them.
			dialog = new MasterPasswordDialog(window.getShell(), label, 2);
			dialog.create();
			dialog.open();
			break;
		case UPDATE:
			dialog = new MasterPasswordDialog(window.getShell(), label, 1);
			dialog.create();
			dialog.open();
			break;
		case CREATE:
			dialog = new MasterPasswordDialog(window.getShell(), label, 0);
			dialog.create();
			dialog.open();
			break;
		case REVOKE:
			accountManager = AccountManager.getInstance();
			accountManager.clearMasterPassword();
			MessageDialog.openInformation(shell, Messages.lbl_dialog_revoke_master_password, Messages.msg_master_password_revoked);
			break;
		default:
			break;
		}
		// Returns null for every mode.
		return null;
	}

}

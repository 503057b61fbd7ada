/*
 * Resets the application after the user confirms: it removes the account data, marks the database
 * for removal on shutdown, then restarts the workbench. If the user cancels, nothing happens. Any
 * exception from these steps is shown as an error titled with the command label.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class RestoreInitialStateCommandHandler extends AbstractCommandHandler {

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.talbemex.ide.eclipse.handler.AbstractCommandHandler#execute(org.eclipse.core.commands.ExecutionEvent,
	 * java.lang.String, com.talbemex.ide.eclipse.action.ActionMode)
	 */
	@Override
	protected Object execute(ExecutionEvent event, String label, ActionMode mode) {
		if (MessageDialog.openConfirm(shell, label, Messages.msg_confirm_restore_initial_state)) {
			try {
				AccountManager.getInstance().remove();
				// The flag is set before restart() so it is already in place when the workbench
				// shuts down.
				DatabaseManager.getInstance().setRemoveOnShutdown(true);
				PlatformUI.getWorkbench().restart();
			} catch (Exception e) {
				ReportStatus.showError(label, e);
			}
		}

		return null;
	}
}

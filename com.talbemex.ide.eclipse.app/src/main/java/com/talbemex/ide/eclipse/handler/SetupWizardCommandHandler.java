/*
 * Launches the setup wizard on demand. Any exception it throws is shown as an error dialog titled
 * with the command label rather than leaving the handler. The command always returns null.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.startup.InitializeSetupWizard;
import com.talbemex.ide.eclipse.status.ReportStatus;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * <p>
 * Handles the {@link InitializeSetupWizard}:
 * <ul>
 * <li>Launches the setup wizard
 * </ul>
 */
public class SetupWizardCommandHandler extends AbstractCommandHandler {

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.talbemex.ide.eclipse.handler.AbstractCommandHandler#execute(org.eclipse.core.commands.ExecutionEvent,
	 * java.lang.String, com.talbemex.ide.eclipse.action.ActionMode)
	 */
	@Override
	protected Object execute(ExecutionEvent event, String label, ActionMode mode) {
		try {
			new InitializeSetupWizard().execute();
		} catch (Exception e) {
			ReportStatus.showError(label, e);
		}

		return null;
	}
}

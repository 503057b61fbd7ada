package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.dialog.MoleculesMaintenanceDialog;

import org.eclipse.core.commands.ExecutionEvent;

public class MoleculesCommandHandler extends AbstractCommandHandler {

	/**
	 * Handles commands by accepting the <code>ExecutionEvent</code> object bearing the commands name, mode, window and
	 * other attributes.
	 *
	 * @param event the event object
	 * @param label command name
	 * @param mode action mode
	 * @return always null
	 */

	@Override
	protected Object execute(ExecutionEvent event, String label, ActionMode mode) {
		// Each call builds a new dialog; the mode argument is ignored.
		MoleculesMaintenanceDialog dialog = new MoleculesMaintenanceDialog(window.getShell(), label);
		dialog.create();
		dialog.open();
		return null;
	}

}

package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.app.StartPage;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * <p>
 * Handles the start page action:
 * <ul>
 * <li>Opens the {@link StartPage}
 * </ul>
 */
public class StartPageCommandHandler extends AbstractCommandHandler {

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.talbemex.ide.eclipse.handler.AbstractCommandHandler#execute(org.eclipse.core.commands.ExecutionEvent,
	 * java.lang.String, com.talbemex.ide.eclipse.action.ActionMode)
	 */
	@Override
	protected Object execute(ExecutionEvent event, String label, ActionMode mode) {
		// The event, label and mode are ignored; every call opens the same shared start page.
		StartPage.getInstance().open(true);
		return null;
	}

}

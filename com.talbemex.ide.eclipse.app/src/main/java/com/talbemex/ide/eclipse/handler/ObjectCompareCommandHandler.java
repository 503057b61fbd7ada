package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.action.ObjectCompareAction;

import java.io.IOException;

/**
 * Handler for {@link ObjectCompareAction}, which compares a custom object.
 *
 */
public class ObjectCompareCommandHandler extends AbstractJobCommandHandler {

	/**
	 * Constructor to set the action, name and mode initially
	 *
	 * @throws IOException if the action cannot be created
	 */
	public ObjectCompareCommandHandler() throws IOException {
		super();
		// Runs a single ObjectCompareAction as the job's only action.
		setActions(new AbstractStackableAction[] { new ObjectCompareAction() });
		// The job starts without first showing its dialog; EDITOR is the mode used when the
		// command gives none.
		setShowDialog(false);
		setDefaultMode(ActionMode.EDITOR);
		setDefaultLabel(Messages.lbl_compare_custom_object);
	}
}

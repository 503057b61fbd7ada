package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ProjectDownloadAction;

/**
 * Handler for {@link ProjectDownloadAction}.
 *
 */
public class ProjectDownloadCommandHandler extends AbstractJobCommandHandler {

	/**
	 * Constructor to set the action
	 */
	public ProjectDownloadCommandHandler() {
		// The only action this handler's job runs is a new ProjectDownloadAction.
		super(new AbstractStackableAction[] { new ProjectDownloadAction() });
	}

}

package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.SyncCustomTypeIdsAction;

/**
 * Handler for action Sync Custom Type Ids.
 * <p>
 * Executes the following actions:
 * <ul>
 * <li>{@link SyncCustomTypeIdsAction}: Syncs custom type ids.
 * </ul>
 *
 */
public class SyncCustomTypeIdsCommandHandler extends AbstractJobCommandHandler {

	/**
	 * Constructor to set the action
	 */
	public SyncCustomTypeIdsCommandHandler() {
		// The only action this handler's job runs is a new SyncCustomTypeIdsAction.
		super(new AbstractStackableAction[] { new SyncCustomTypeIdsAction() });
	}
}

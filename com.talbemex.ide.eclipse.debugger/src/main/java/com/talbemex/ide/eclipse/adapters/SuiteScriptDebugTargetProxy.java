/*
 * Relays a debug target's events to the Debug view. It uses the standard target handler together
 * with a SuiteScript-specific thread handler.
 */
package com.talbemex.ide.eclipse.adapters;

import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.internal.ui.viewers.update.DebugEventHandler;
import org.eclipse.debug.internal.ui.viewers.update.DebugTargetEventHandler;
import org.eclipse.debug.internal.ui.viewers.update.DebugTargetProxy;

public class SuiteScriptDebugTargetProxy extends DebugTargetProxy {

	/**
	 * @param debugTarget
	 */
	public SuiteScriptDebugTargetProxy(IDebugTarget debugTarget) {
		super(debugTarget);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.internal.ui.viewers.update.DebugTargetProxy#createEventHandlers()
	 */
	protected DebugEventHandler[] createEventHandlers() {
		// The second handler takes over thread events from the standard one.
		return new DebugEventHandler[] {
	            new DebugTargetEventHandler(this),
	            new SuiteScriptThreadEventHandler(this)
	        };
	}
}

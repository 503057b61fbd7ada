package com.talbemex.ide.core.debugger;

/**
 * This is to differentiate request that has started from a request that has finished.
 *
 */
public enum DebuggerStatusEventType {
	/**
	 * Sent before a request is posted.
	 */
	START,
	/**
	 * Always sent after the post, whether it succeeded or failed.
	 */
	END;
}

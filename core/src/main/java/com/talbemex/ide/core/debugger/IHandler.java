/*
 * Declares a handler lifecycle: initialize, react to a DebuggerResponse with a boolean result,
 * report polling, and learn of termination.
 */
package com.talbemex.ide.core.debugger;

import com.talbemex.ide.core.debugger.data.DebuggerResponse;

public interface IHandler {
	public void initialize() throws Exception;

	public boolean onSuccess(DebuggerResponse response) throws Exception;

	public boolean isPolling();

	public void terminated();
}

/*
 * DebuggerClient calls this with START and END around each posted request.
 */
package com.talbemex.ide.core.debugger;

public interface IDebuggerStatusListener {
	void onEvent(DebuggerStatusEventType type, Object request);
}

/*
 * Debugger operation kinds; a request lowercases the name for its operation attribute.
 */
package com.talbemex.ide.core.debugger.data;

public enum DebuggerOperationType {
	MULTIFILE_ATTACH,
	GO,
	ADHOC,
	ATTACH,
	RESUME,
	STEPOUT,
	STEPINTO,
	STEPOVER,
	BREAKPOINT,
	ADDWATCH,
	EVAL,
	LOADPROPERTIES,
	SWITCHFRAME,
	CANCEL,
	TERMINATE
}

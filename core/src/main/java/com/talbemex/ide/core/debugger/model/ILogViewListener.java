/*
 * Receives batches of SuiteScriptLog entries through log, and an argument-free clear signal.
 */
package com.talbemex.ide.core.debugger.model;

import java.util.List;

public interface ILogViewListener {
	public void log(List<SuiteScriptLog> logs);
	public void clear();
}

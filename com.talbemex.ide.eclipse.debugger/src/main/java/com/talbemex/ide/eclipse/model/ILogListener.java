package com.talbemex.ide.eclipse.model;

import com.talbemex.ide.core.debugger.IDebuggerStatusListener;
import com.talbemex.ide.core.debugger.model.SuiteScriptLog;

import java.util.List;

/**
 * Defines a call back interface for receiving SuiteScript log entries from the debugger.
 *
 */
public interface ILogListener extends IDebuggerStatusListener {

  /**
   * Method called when new log entries are available.
   *
   * @param logBuffer the received log entries
   */
  public void log(List<SuiteScriptLog> logBuffer);
}

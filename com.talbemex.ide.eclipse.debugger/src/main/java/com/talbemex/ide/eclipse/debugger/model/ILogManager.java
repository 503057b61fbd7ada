package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.model.ILogViewListener;
import com.talbemex.ide.util.ILogConsole;

import org.eclipse.ui.console.IHyperlink;

/**
 * Push logs from the debugging process to listeners and the console.
 */
public interface ILogManager extends ILogViewListener {
  void log(ILogConsole.Type type, String message);

  /**
   * Sets the display name of the console that receives output.
   */
  void setConsoleName(String name);
  
  /**
   * Shows a hyperlink in the console for the given URL.
   */
  void link(String url, IHyperlink hyperlink);
}

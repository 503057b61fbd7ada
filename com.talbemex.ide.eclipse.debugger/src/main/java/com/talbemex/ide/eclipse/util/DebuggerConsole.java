/*
 * Console helper that turns the text written last into a clickable hyperlink.
 */
package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.util.Log;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.MessageConsole;

public class DebuggerConsole extends Console {

  public static final String CONSOLE_ID = "org.eclipse.ui.console.ConsoleView";

  public DebuggerConsole() {
    super(CONSOLE_ID);
  }

  public void link(final String url, final IHyperlink hyperlink) {
    // Runs later on the UI thread, so the url must still be the last text written to the console
    // when this runnable executes.
    Display.getDefault().asyncExec(new Runnable() {
      public void run() {
        MessageConsole console = findConsole(name);
        if (console != null) {
          try {
            // Example: with 120 characters written and a 20-character url, the link covers offsets
            // 100 to 119.
            console.addHyperlink(hyperlink, console.getHighWaterMark() - url.length(), url.length());
          } catch (BadLocationException e) {
            Log.error(e);
          }
        }
      }
    });
  }
}

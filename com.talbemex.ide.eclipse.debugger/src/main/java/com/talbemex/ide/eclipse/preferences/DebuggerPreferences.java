package com.talbemex.ide.eclipse.preferences;

import com.talbemex.ide.eclipse.debugger.DebuggerMessages;

/**
 * The SuiteScript debugger entries of the plugin preference store, keyed by their ids.
 */
public class DebuggerPreferences {

  public static enum Entry {
    /**
     * The id is the preference store key. Changing it orphans values already stored under the old
     * key.
     */
    BROWSER_DEFAULT("com.talbemex.debugger.browserDefault", DebuggerMessages.lbl_pref_use_default_browser);

    public final String id;

    public final String label;

    Entry(String id, String label) {
      this.id = id;
      this.label = label;
    }
  }
}

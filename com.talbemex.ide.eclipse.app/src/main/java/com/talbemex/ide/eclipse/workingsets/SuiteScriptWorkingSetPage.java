/*
 * Reuses the JSDT working set page, changing only the page title to a SuiteScript label.
 */
package com.talbemex.ide.eclipse.workingsets;

import com.talbemex.ide.core.Messages;

import org.eclipse.wst.jsdt.internal.ui.workingsets.JavaWorkingSetPage;

/**
 * Working Set page for SuiteScript working sets.
 * 
 */
public class SuiteScriptWorkingSetPage extends JavaWorkingSetPage {

  public SuiteScriptWorkingSetPage() {
    super();
    // Runs after super() so this title takes the place of any title the parent constructor set.
    setTitle(Messages.lbl_suitescript_working_set);
  }
}

/*
 * Supplies the launch configuration dialog with two tabs, the SuiteScript debug settings tab
 * followed by the standard source lookup tab, for every launch mode, since the mode argument is
 * not consulted.
 */
package com.talbemex.ide.eclipse.launcher;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

/**
 * Creates launch configuration tabs which are used in launch configuration dialog.
 */
public class SuiteScriptTabGroup extends AbstractLaunchConfigurationTabGroup {

  /**
   * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, String)
   */
  public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
     setTabs(new ILaunchConfigurationTab[]{
        new DebugSuiteScriptTab(),
        new SourceLookupTab()
     });
  }
}

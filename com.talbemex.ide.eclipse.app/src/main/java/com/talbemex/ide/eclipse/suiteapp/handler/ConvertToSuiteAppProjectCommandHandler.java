/*
 * Supplies the job command handler with a single conversion action and sets no default mode or
 * label, so those stay as the base class leaves them.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.ConvertToSuiteAppProjectAction;

public class ConvertToSuiteAppProjectCommandHandler extends AbstractJobCommandHandler {

  /**
   * Default handler for action to convert SuiteApp projects.
   * 
   */
  public ConvertToSuiteAppProjectCommandHandler() {
    super(new AbstractStackableAction[] {new ConvertToSuiteAppProjectAction()});
  }

}

/*
 * Binds the job command handler to a single script-running action, with editor mode as the default
 * mode and the run-script message as its default label.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.RunScriptAction;

public class RunScriptCommandHandler extends AbstractJobCommandHandler {

  public RunScriptCommandHandler() {
    super(new AbstractStackableAction[] {new RunScriptAction()});
    this.setDefaultMode(ActionMode.EDITOR);
    this.setDefaultLabel(Messages.lbl_run_script);
  }

}

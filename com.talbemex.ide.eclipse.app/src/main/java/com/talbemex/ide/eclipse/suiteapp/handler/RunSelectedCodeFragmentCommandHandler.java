/*
 * Wraps the same RunScriptAction as the run-script handler, but defaults to the editor text
 * selection mode and to the run-selected-code-fragment label, so only the mode and label differ.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.RunScriptAction;

public class RunSelectedCodeFragmentCommandHandler extends AbstractJobCommandHandler {

  public RunSelectedCodeFragmentCommandHandler() {
    super(new AbstractStackableAction[] {new RunScriptAction()});
    this.setDefaultMode(ActionMode.EDITOR_TEXT_SELECTION);
    this.setDefaultLabel(Messages.lbl_run_selected_code_fragment);
  }

}

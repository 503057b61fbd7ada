/*
 * Binds the job command handler to a single new custom object action in editor mode; its default
 * label is the same edit-custom-object message that the edit handler uses.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.NewCustomObjectAction;

public class NewCustomObjectCommandHandler extends AbstractJobCommandHandler {

  public NewCustomObjectCommandHandler() {
    super(new AbstractStackableAction[] {new NewCustomObjectAction()});
    this.setDefaultMode(ActionMode.EDITOR);
    this.setDefaultLabel(Messages.lbl_edit_custom_object);
  }

}

/*
 * Binds the job command handler to a single custom object update action, with editor mode as its
 * default mode and the update-custom-object message as its default label.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.UpdateCustomObjectAction;

public class UpdateCustomObjectCommandHandler extends AbstractJobCommandHandler {

  public UpdateCustomObjectCommandHandler() {
    super(new AbstractStackableAction[] {new UpdateCustomObjectAction()});
    this.setDefaultMode(ActionMode.EDITOR);
    this.setDefaultLabel(Messages.lbl_update_custom_object);
  }

}

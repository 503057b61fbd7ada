/*
 * Binds the job command handler to one custom object edit action, with editor mode and the
 * edit-custom-object label set as its defaults after the action array is passed up.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.EditCustomObjectAction;

public class EditCustomObjectCommandHandler extends AbstractJobCommandHandler {

  public EditCustomObjectCommandHandler() {
    super(new AbstractStackableAction[] {new EditCustomObjectAction()});
    this.setDefaultMode(ActionMode.EDITOR);
    this.setDefaultLabel(Messages.lbl_edit_custom_object);
  }

}

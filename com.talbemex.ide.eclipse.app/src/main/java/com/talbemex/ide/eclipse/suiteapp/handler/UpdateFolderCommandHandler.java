/*
 * Binds the job command handler to a single folder update action in editor mode; its default label
 * reuses the update-custom-object message rather than a folder-specific one.
 */
package com.talbemex.ide.eclipse.suiteapp.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.suiteapp.action.UpdateFolderAction;

public class UpdateFolderCommandHandler extends AbstractJobCommandHandler {

  public UpdateFolderCommandHandler() {
    super(new AbstractStackableAction[] {new UpdateFolderAction()});
    this.setDefaultMode(ActionMode.EDITOR);
    this.setDefaultLabel(Messages.lbl_update_custom_object);
  }

}

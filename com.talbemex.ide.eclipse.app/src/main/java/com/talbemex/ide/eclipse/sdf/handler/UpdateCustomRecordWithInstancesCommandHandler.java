/*
 * Binds the command for updating a custom record with its instances to a single
 * UpdateCustomRecordWithInstancesAction run as a job. Its default mode is EDITOR.
 */
package com.talbemex.ide.eclipse.sdf.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.sdf.action.UpdateCustomRecordWithInstancesAction;

import org.eclipse.core.commands.IHandler;

/**
 * Command handler for updating custom records with instances
 */
public class UpdateCustomRecordWithInstancesCommandHandler extends AbstractJobCommandHandler
    implements IHandler {

  /**
   * Default constructor
   */
  public UpdateCustomRecordWithInstancesCommandHandler() {
    // A one-element array is passed, so only this action runs.
    super(new AbstractStackableAction[] { new UpdateCustomRecordWithInstancesAction() });
    setDefaultMode(ActionMode.EDITOR);
    // The default label is localized through Messages.
    setDefaultLabel(Messages.lbl_update_custom_record_with_instances);
  }
}

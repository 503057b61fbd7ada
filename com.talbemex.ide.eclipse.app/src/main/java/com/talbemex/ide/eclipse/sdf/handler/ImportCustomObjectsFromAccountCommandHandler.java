/*
 * Binds the command for importing custom objects from the account to a single
 * ImportCustomObjectsFromAccountAction run as a job. Its default mode is EDITOR.
 */
package com.talbemex.ide.eclipse.sdf.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.sdf.action.ImportCustomObjectsFromAccountAction;

/**
 * Command handler for importing custom objects from the account
 */
public class ImportCustomObjectsFromAccountCommandHandler extends AbstractJobCommandHandler {

  /**
   * Default constructor
   */
  public ImportCustomObjectsFromAccountCommandHandler() {
    // A one-element action array is passed, so this command runs a single step.
    super(new AbstractStackableAction[] { new ImportCustomObjectsFromAccountAction() });
    setDefaultMode(ActionMode.EDITOR);
    setDefaultLabel(Messages.lbl_import_custom_objects_from_account);
  }
}

/*
 * Runs ImportFilesFromAccountAction as a job in EDITOR mode with a dialog shown. Its success
 * message is built from the localized importing text.
 */
package com.talbemex.ide.eclipse.sdf.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.handler.AbstractJobCommandHandler;
import com.talbemex.ide.eclipse.sdf.action.ImportFilesFromAccountAction;

import org.eclipse.core.commands.IHandler;

/**
 * Command handler for importing files from the account
 */
public class ImportFilesFromAccountCommandHandler extends AbstractJobCommandHandler implements
    IHandler {

  /**
   * Default constructor
   */
  public ImportFilesFromAccountCommandHandler() {
    super(new AbstractStackableAction[] { new ImportFilesFromAccountAction() });
    setDefaultMode(ActionMode.EDITOR);
    setDefaultLabel(Messages.lbl_import_files_from_account);
    // The importing text is lowercased and every period is removed with the escaped regex \.
    // before it is bound into the done message. For example, Importing Files... becomes importing
    // files.
    setSuccessMessage(Messages.bind(Messages.msg_done_importing_files_from_account,
        new String[] { Messages.msg_importing_files_from_account.toLowerCase()
            .replaceAll("\\.", "") }));
    // Turns on the dialog for this import.
    setShowDialog(true);
  }
}

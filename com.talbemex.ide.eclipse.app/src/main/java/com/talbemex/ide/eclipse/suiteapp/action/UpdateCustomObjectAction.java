/*
 * Replaces the import step of the inherited custom object action with an update of the selected
 * object files from the account, done after the user confirms. Each file goes through the
 * inherited logging update, which collects the files that were not updated. That list is then
 * handed to the inherited check.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.sdf.dialog.SdfConfirmMessageDialog;
import com.talbemex.ide.eclipse.suiteapp.client.IdeFetchCustomObjectsXml;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

public class UpdateCustomObjectAction extends ImportCustomObjectAction {

  @Override
  protected void fetchXml() throws Exception {
    String confirmMessage;
    // Several files are described by count through the unquoted template, for example as 3
    // selected files, while a single file is named directly.
    if (this.files.size() > 1) {
      confirmMessage = Messages.bind(Messages.msg_selected_files, Integer.toString(this.files.size()));
      confirmMessage =
          Messages.bind(Messages.msg_confirm_update_custom_object_no_quote, confirmMessage);
    } else {
      confirmMessage =
          Messages.bind(Messages.msg_confirm_update_custom_object, this.files.get(0).getName());
    }

    final IdeFetchCustomObjectsXml fetcher =
        new IdeFetchCustomObjectsXml(this.shell, this.label, this.project, this.account);

    final SdfConfirmMessageDialog confirmDialog =
        new SdfConfirmMessageDialog(this.shell, Messages.lbl_dialog_netsuite, confirmMessage);

    final List<FileNotUpdated> filesNotUpdated = new ArrayList<FileNotUpdated>();
    final SuiteAppServiceLogger serviceLogger =
        new IdeSuiteAppServiceLogger(new Console(this.project.getName()));

    if (DialogHelper.isDialogResultOk(confirmDialog)) {
      for (final IFile file : this.files) {
        updateXmlWithLogging(fetcher, file, filesNotUpdated, serviceLogger);
      }
    }

    // This check also runs when the user declines, in which case the list is empty.
    checkNotUpdatedFiles(this.files, filesNotUpdated);
  }
}

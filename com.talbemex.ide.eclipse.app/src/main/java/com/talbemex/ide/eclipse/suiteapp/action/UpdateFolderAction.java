/*
 * Updates every custom object file under a folder from the account, after the user confirms.
 * fetchXml picks the first selected folder, or the whole project when no folder list is set.
 * traverseFolder walks that folder depth first and sends only the files SuiteAppUtil recognises as
 * SDF custom objects through the inherited logging update. Failures collect in one shared list,
 * which is checked at the end.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.dialog.DialogHelper;
import com.talbemex.ide.eclipse.sdf.dialog.SdfConfirmMessageDialog;
import com.talbemex.ide.eclipse.suiteapp.client.IdeFetchCustomObjectsXml;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class UpdateFolderAction extends ImportCustomObjectAction {

  @Override
  protected void fetchXml() throws Exception {
    IContainer currentFolder;
    // When several folders are selected, only the first is processed.
    if (this.folders != null) {
      currentFolder = this.folders.get(0);
    } else {
      currentFolder = this.project;
    }

    final IdeFetchCustomObjectsXml fetcher =
        new IdeFetchCustomObjectsXml(this.shell, this.label, this.project, this.account);

    final SdfConfirmMessageDialog confirmDialog =
        new SdfConfirmMessageDialog(this.shell, Messages.lbl_dialog_netsuite, Messages.bind(
            Messages.msg_confirm_update_custom_object, currentFolder.getName()));

    // When the user declines, nothing is fetched or checked.
    if (DialogHelper.isDialogResultOk(confirmDialog)) {
      final List<FileNotUpdated> filesNotUpdated = new ArrayList<FileNotUpdated>();
      final SuiteAppServiceLogger serviceLogger =
          new IdeSuiteAppServiceLogger(new Console(this.project.getName()));
      traverseFolder(fetcher, currentFolder, filesNotUpdated, serviceLogger);
      checkNotUpdatedFiles(this.files, filesNotUpdated);
    }
  }

  /**
   * Recurses into each subfolder with the same fetcher, logger and failure list, so results from
   * every depth land in one list; members that are neither files nor folders are skipped.
   */
  protected void traverseFolder(IdeFetchCustomObjectsXml fetcher, IContainer currentFolder,
      List<FileNotUpdated> filesNotUpdated, SuiteAppServiceLogger serviceLogger) throws Exception {
    for (final IResource member : currentFolder.members()) {
      if (member.getType() == IResource.FILE) {
        // Members are resolved again through the project by their project-relative path before
        // use.
        final IFile file = this.project.getFile(member.getProjectRelativePath());
        if (SuiteAppUtil.isSdfCustomObject(file.getLocation().toFile())) {
          updateXmlWithLogging(fetcher, file, filesNotUpdated, serviceLogger);
        }
      }
      if (member.getType() == IResource.FOLDER) {
        traverseFolder(fetcher, this.project.getFolder(member.getProjectRelativePath()),
            filesNotUpdated, serviceLogger);
      }
    }
  }

}

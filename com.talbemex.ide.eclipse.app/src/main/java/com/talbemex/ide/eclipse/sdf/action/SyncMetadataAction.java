/*
 * Refreshes the SDF metadata for the current project from its account. The project must have a
 * manifest.xml and an engine version that parses as a float; otherwise an error is shown and run
 * returns false. After a successful check, the metadata is synced into the Activator directory for
 * that version. Then the code-completion state for that version is cleared, the project is
 * refreshed, and a confirmation dialog is shown before run returns true.
 */
package com.talbemex.ide.eclipse.sdf.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.codeCompletion.SdfCodeCompletion;
import com.talbemex.ide.core.sdf.metadata.sync.SyncMetadata;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.action.AbstractAccountStackableAction;
import com.talbemex.ide.eclipse.app.Activator;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.EclipseUtil;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class SyncMetadataAction extends AbstractAccountStackableAction<Boolean> {

  @Override
  public Boolean run() throws Exception {
    String workspaceDir = Activator.getDefault().getDirectory();

    String projectAbsolutePath = project.getLocation().toPortableString();

    // The manifest check comes before any version parsing or network work, so a project without
    // the file fails without touching the account.
    boolean manifestExists = project.getFile("manifest.xml").exists();
    if (!manifestExists) {
      ReportStatus.showError(Messages.lbl_dialog_netsuite, Messages.bind(Messages.msg_generic_does_not_exists,
          new String[] { "manifest.xml" }), new Exception(Messages.msg_update_suiteapp_metadata_not_proceed));
      return false;
    }

    // This initial value is only a placeholder: a successful parse replaces it, and a
    // NumberFormatException returns early. SyncMetadata therefore always receives the parsed
    // version, for example "2.0" becomes 2.0F.
    float engineVersion = 1.0F;

    try {
      engineVersion = Float.parseFloat(SuiteAppUtil.getEngineVersion(new File(projectAbsolutePath)));
    } catch (NumberFormatException nfe) {
      ReportStatus.showError(Messages.lbl_dialog_netsuite, Messages.msg_framework_version_invalid,
          new Exception(Messages.msg_update_suiteapp_metadata_not_proceed));
      return false;
    }
    SyncMetadata syncMetadata = new SyncMetadata(workspaceDir, engineVersion);

    syncMetadata.syncMetadata(account, new IdeSecurityTokenManager(account));
    // This runs after the sync, so the version cleared here is the one whose metadata has just
    // been rewritten.
    SdfCodeCompletion.clearSdfMetadataVersion(engineVersion);
    EclipseUtil.refreshProject(project);

    // syncExec runs the dialog on the UI thread and blocks this action until the user dismisses
    // it, so true is returned only afterwards.
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.lbl_dialog_netsuite,
            Messages.msg_suiteapp_update_metadata_done);
      }
    });

    return true;
  }

}

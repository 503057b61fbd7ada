/*
 * Deploys the project to an account the user chooses in a dialog. The dialog is seeded with the
 * account and role stored in the project configuration. run returns the inherited deploy result,
 * or null when the dialog is not confirmed.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.suiteapp.dialog.DeployProjectAgainstAccountDialog;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;

public class SuiteWorldDeploySuiteAppAction extends DeploySuiteAppAction {

  @Override
  public boolean prompt() throws Exception {
    // The account is chosen in run, in the deploy dialog, so the inherited account prompt is
    // skipped.
    return true;
  }

  @Override
  public File run() throws Exception {
    final AtomicBoolean ok = new AtomicBoolean(false);
    final DeployProjectAgainstAccountDialog dialog =
        new DeployProjectAgainstAccountDialog(shell, Messages.lbl_deploy_suitecloud_project,
            ProjectConfigurationUtil.getAccountUUIDFromProject(this.project),
            ProjectConfigurationUtil.getAccountRoleFromProject(this.project));
    final Display display = Display.getDefault();
    // The dialog is opened on the display thread, and syncExec blocks until it closes; the
    // AtomicBoolean carries the outcome out of the anonymous Runnable.
    display.syncExec(new Runnable() {

      @Override
      public void run() {
        try {
          if (dialog.open() == Dialog.OK) {
            ok.set(true);
          }
        } catch (final Exception e) {
          // An error while the dialog is open is shown to the user and leaves ok false, so run
          // returns null instead of throwing.
          ReportStatus.showError(e.getMessage(), e);
        }
      }
    });
    if (ok.get()) {
      return deploy(dialog.getSelectedAccount());
    } else {
      return null;
    }
  }
}

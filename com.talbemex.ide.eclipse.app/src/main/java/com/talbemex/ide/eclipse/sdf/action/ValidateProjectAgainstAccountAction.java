/*
 * Validates the project against an account chosen in a dialog. The dialog is preset with the
 * account UUID and role stored in the project. It opens on the UI thread, and an AtomicBoolean
 * carries the OK result back out. After OK, a one-unit progress monitor wraps the work: the
 * account id is logged to the project console, and validateServer runs on the project directory.
 * run always returns true, whether the user cancels, the monitor is cancelled or validation
 * completes.
 */
package com.talbemex.ide.eclipse.sdf.action;

import com.talbemex.ide.core.IProgressMonitor;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.IAccount;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.app.EclipseProgressMonitor;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.suiteapp.dialog.ValidateProjectAgainstAccountDialog;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class ValidateProjectAgainstAccountAction extends AbstractStackableAction<Boolean> {

  public ValidateProjectAgainstAccountAction() {
    setShowProgress(true);
  }

  public Boolean run() throws Exception {
    // The flag is an AtomicBoolean because the anonymous Runnable can only capture final locals.
    final AtomicBoolean ok = new AtomicBoolean(false);
    final ValidateProjectAgainstAccountDialog dialog = new ValidateProjectAgainstAccountDialog(shell,
        Messages.lbl_validate_against_account,
        ProjectConfigurationUtil.getAccountUUIDFromProject(project),
        ProjectConfigurationUtil.getAccountRoleFromProject(project));
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        try {
          if (dialog.open() == Window.OK) {
            ok.set(true);
          }
        } catch (Exception ex) {
          // If opening the dialog throws, the error is shown and ok stays false, so no validation
          // runs.
          ReportStatus.showError(ex.getMessage(), ex);
        }
      }
    });

    if (ok.get()) {
      IProgressMonitor monitor = new EclipseProgressMonitor(this);
      monitor.setTaskName(Messages.bind(Messages.msg_validating_project, new String[] { project.getName() }));
      // One unit of work is started, and the increment(1) after validateServer completes it.
      monitor.start(1);
      try {
        // Cancellation is checked once, before any account call; returning here still passes
        // through the finally block.
        if (monitor.isCanceled()) {
          return true;
        }

        // The selected account is read after the dialog has closed with OK.
        IAccount account = dialog.getSelectedAccount();

        IdeSuiteAppServiceLogger serviceLogger = new IdeSuiteAppServiceLogger(new Console(project.getName()));
        serviceLogger.logInfo(Messages.bind(Messages.msg_validate_using_account,
            new String[] { account.getAccountId() }));
        SuiteAppService suiteAppService = SuiteAppServiceFactory.getSuiteAppService(account,
            new IdeSecurityTokenManager(account),
            serviceLogger);
        suiteAppService.validateServer(project.getLocation().toFile());

        // This is reached only if validateServer does not throw; the finally block ends the
        // monitor either way.
        monitor.increment(1);
      } finally {
        monitor.end();
      }
    }
    return true;
  }
}

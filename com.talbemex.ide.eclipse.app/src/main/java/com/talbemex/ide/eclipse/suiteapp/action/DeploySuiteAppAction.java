/*
 * Uploads a zip produced by the previous stacked action to an account in two phases. A first
 * deploy call returns a token, the user confirms on the UI thread, and only then does a second
 * call with that token complete the deployment. deploy() uses either the account passed in or the
 * action's own account, verifies its password first, and reports progress in two units. Errors
 * from the confirming call are shown in a dialog rather than rethrown, and the zip file is
 * returned whether or not the deployment was confirmed.
 */
package com.talbemex.ide.eclipse.suiteapp.action;

import com.talbemex.ide.core.IProgressMonitor;
import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.eclipse.action.AbstractAccountStackableAction;
import com.talbemex.ide.eclipse.app.EclipseProgressMonitor;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.sdf.dialog.SdfConfirmMessageDialog;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;
import com.talbemex.suiteapp.log.SuiteAppServiceLogger;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class DeploySuiteAppAction extends AbstractAccountStackableAction<File> {

    public static final String ISO_8859_1 = "ISO-8859-1";
    public static final String APPLICATION_X_ZIP_COMPRESSED = "application/x-zip-compressed";
    public static final String PARAM_MEDIAFILE = "mediafile";

    public DeploySuiteAppAction() {
        super.setShowProgress(true);
    }

    @Override
    public boolean canShowFileCabinetFolder() {
        return false;
    }

    @Override
    public File run() throws Exception {
        return deploy(null);
    }

    protected File deploy(AccountDetails selectedAccount) throws Exception {
        // A null selectedAccount means the action's own account field is used.
        AccountDetails accountToUse = account;
        if (selectedAccount != null) {
            accountToUse = selectedAccount;
        }

        verifyPassword(accountToUse);

        IProgressMonitor monitor = new EclipseProgressMonitor(this);
        monitor.setTaskName(Messages.lbl_uploading);
        monitor.start(2);
        try {
            // Cancellation is checked only once, before any upload; after the first deploy call it
            // is not checked again.
            if (monitor.isCanceled()) {
                return null;
            }
            monitor.increment(1);
            // The zip comes from the result of the preceding action in the stack.
            final File zipFile = getPrevResult();


            // Service output is written to a console named after the project.
            SuiteAppServiceLogger serviceLogger = new IdeSuiteAppServiceLogger(new Console(project.getName()));
            final SuiteAppService suiteApp =
                    SuiteAppServiceFactory.getSuiteAppService(accountToUse, new IdeSecurityTokenManager(accountToUse), serviceLogger);
            final String deployToken = suiteApp.deploy(zipFile);

            // syncExec blocks this worker thread until the user answers; the second deploy call
            // then runs back on this worker thread.
            final boolean[] confirmed = new boolean[1];
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    final SdfConfirmMessageDialog confirmDialog = new SdfConfirmMessageDialog(
                            shell,
                            Messages.lbl_confirm,
                            Messages.msg_confirm_deploy_production_ide,
                            true);

                    // An empty or null token skips the dialog entirely, which leaves confirmed
                    // false so the second deploy call never runs.
                    if (!StringUtils.isEmpty(deployToken)) {
                        if (confirmDialog.open() == Window.OK) {
                            confirmed[0] = true;
                        }
                    }
                }
            });
            // If the user cancels, nothing more is sent and the method still returns the zip file.
            if (confirmed[0]) {
                try {
                    suiteApp.deploy(zipFile, deployToken);
                } catch (Exception e) {
                    // The null exception means only the message text is placed in the status, with
                    // no throwable attached.
                    ReportStatus.showError(Messages.lbl_dialog_netsuite, e.getMessage(), null);
                }
            }
            monitor.increment(1);
            return zipFile;
        } finally {
            // end() runs on every exit path, including the early return on cancel.
            monitor.end();
        }
    }

}

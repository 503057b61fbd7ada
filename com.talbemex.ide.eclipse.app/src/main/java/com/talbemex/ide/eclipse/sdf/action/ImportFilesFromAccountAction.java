/*
 * Imports chosen files from an account into the project folder. prompt first defers to the base
 * class, then shows a dialog for the account, the file paths and the option to exclude properties.
 * Those choices are stored only after the user confirms that existing files will be overwritten.
 * run builds a service for the chosen account, with a token manager and a console logger named
 * after the project. It imports the files into the project location and refreshes the project so
 * the workspace sees them.
 */
package com.talbemex.ide.eclipse.sdf.action;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.suiteapp.delegate.SuiteAppServiceFactory;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.http.IdeSecurityTokenManager;
import com.talbemex.ide.eclipse.sdf.dialog.ImportFilesFromAccountDialog;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.eclipse.util.ProjectConfigurationUtil;
import com.talbemex.suiteapp.SuiteAppService;
import com.talbemex.suiteapp.log.IdeSuiteAppServiceLogger;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;

public class ImportFilesFromAccountAction extends
        AbstractStackableAction<String> {

    /**
     * Set only in prompt, so run depends on a prompt that returned true.
     */
    private List<String> downloadFilePaths;

    private AccountDetails selectedAccount;
    private boolean excludeProperties;

    public ImportFilesFromAccountAction() {
        setShowProgress(true);
    }

    @Override
    public boolean prompt() throws Exception {
        // When the base check fails, the dialog is never shown.
        if (!super.prompt()) {
            return false;
        }

        ImportFilesFromAccountDialog dialog =
                new ImportFilesFromAccountDialog(shell, ProjectConfigurationUtil.getAccountUUIDFromProject(project),
                        ProjectConfigurationUtil.getAccountRoleFromProject(project), project.getLocation().toFile());
        if (dialog.open() == Window.OK) {
            // Cancelling the confirmation leaves all three fields as they were, which is null or
            // false the first time.
            if (MessageDialog.openConfirm(
                    shell,
                    Messages.lbl_dialog_netsuite,
                    Messages.bind(Messages.msg_existing_files_will_be_overwritten,
                            new String[] {Messages.msg_press_ok_to_continue}))) {
                downloadFilePaths = dialog.getFileDownloadPaths();
                selectedAccount = dialog.getSelectedAccount();
                excludeProperties = dialog.isExcludeProperties();
                return true;
            }
        }

        return false;
    }

    @Override
    public String run() throws Exception {
        // One unit of work is declared, and done closes the task after the refresh with no worked
        // call.
        monitor.beginTask(Messages.msg_importing_files_from_account, 1);
        downloadFiles(downloadFilePaths);
        EclipseUtil.refreshProject(project);
        monitor.done();

        return null;
    }

    /**
     * Takes the paths as an argument but reads the account and the exclude option from fields, so
     * those must have been set by prompt first.
     */
    public void downloadFiles(List<String> downloadFilePaths) throws Exception {
        SuiteAppService suiteAppService =
                SuiteAppServiceFactory.getSuiteAppService(selectedAccount, new IdeSecurityTokenManager(
                        selectedAccount), new IdeSuiteAppServiceLogger(new Console(project.getName())));

        // Downloads into the project's location on disk; the exclude flag from the dialog is
        // passed straight through to the service.
        suiteAppService.importFiles(project.getLocation().toFile(), downloadFilePaths, excludeProperties);
    }
}

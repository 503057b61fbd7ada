/*
 * Adds account selection to the stackable action. prompt can first save all open editors, then
 * asks the user for an account through AccountSelection and stores it in account, which subclasses
 * use in run. prompt returns false when the editor save is cancelled or no account is picked, so
 * the action should not go on. The verifyPassword helpers pass the shell and an account to
 * EclipseAccountUtil.
 */
package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.webservice.BaseWebService;
import com.talbemex.ide.core.webservice.WebServiceContext;
import com.talbemex.ide.eclipse.dialog.AccountSelection;
import com.talbemex.ide.eclipse.util.EclipseAccountUtil;

import org.eclipse.ui.PlatformUI;

public abstract class AbstractAccountStackableAction<R> extends AbstractStackableAction<R>
{
    protected AccountDetails account;
    protected boolean promptEditorSave;

    /**
     * Passed as the last AccountSelection argument; subclasses return false to hide the file
     * cabinet folder in that dialog.
     */
    public boolean canShowFileCabinetFolder()
    {
        return true;
    }

    @Override
    public boolean prompt() throws Exception
    {
        if (promptEditorSave) {
            if (!PlatformUI.getWorkbench().saveAllEditors(true)) {
                return false;
            }
        }
        AccountSelection accountSelection =
            new AccountSelection(shell, project, label, canShowFileCabinetFolder());
        account = accountSelection.select();
        if (account == null) {
            return false;
        }
        return true;
    }

    /**
     * Checks against the account field, so prompt must have set it first.
     */
    public void verifyPassword(BaseWebService ws) throws Exception
    {
        EclipseAccountUtil.verifyPassword(shell, account, ws);
    }

    public void verifyPassword(AccountDetails account) throws Exception
    {
        BaseWebService ws = new BaseWebService(new WebServiceContext(account));
        ws.getContext().lock();
        try {
            EclipseAccountUtil.verifyPassword(shell, account, ws);
        }
        finally {
            ws.getContext().unlock();
        }
    }

    @Override
    public abstract R run() throws Exception;

    public boolean isPromptEditorSave()
    {
        return promptEditorSave;
    }

    public void setPromptEditorSave(boolean promptEditorSave)
    {
        this.promptEditorSave = promptEditorSave;
    }
}

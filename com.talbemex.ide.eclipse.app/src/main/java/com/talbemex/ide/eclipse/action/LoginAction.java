package com.talbemex.ide.eclipse.action;

import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.server.LoginManager;

public class LoginAction extends AbstractAccountStackableAction<String>
{
    protected boolean isDebugger;

    @Override
    public boolean canShowFileCabinetFolder()
    {
        // Login needs only an account, so the selection dialog omits the file cabinet folder
        // choice.
        return false;
    }

    public LoginAction(boolean isDebugger)
    {
        setShowProgress(true);
        this.isDebugger = isDebugger;
    }

    @Override
    public String run() throws Exception
    {
        // Locked before start() so no other login can interleave; start() runs inside the try, so
        // the lock is released even if it throws.
        LoginManager.getInstance().lock();
        try {
            LoginManager.getInstance().start(AccountManager.getInstance());
            monitor.beginTask(label, 2);
            try {
                // One of two work units is marked done before launch so progress shows activity
                // while it runs.
                monitor.worked(1);
                LoginManager.getInstance().launch(account, isDebugger);
            }
            finally {
                monitor.done();
            }
        }
        finally {
            LoginManager.getInstance().unlock();
        }
        return null;
    }
}

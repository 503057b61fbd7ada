package com.talbemex.ide.eclipse.dialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Account dialog 
 * - select account
 * - enter password
 * - login
 * 
 */
public class AccountDialog extends AbstractAccountDialog
{
    /**
     * Constructor
     * @param parentShell
     * @param label
     * @throws Exception
     */
    public AccountDialog( Shell parentShell, String label ) throws Exception
    {
        // Account choice and login come from AbstractAccountDialog; this class only sets the
        // title.
        super( parentShell );
        setTitle( label );
    }

    /**
     * Left empty: callers read the result through getSelectedAccountDetails after open().
     */
    @Override
    protected void perform() throws Exception
    {
    }
}

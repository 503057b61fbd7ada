package com.talbemex.ide.eclipse.dialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Account dialog 
 * - select account
 * - enter password
 * - login
 * - enter file cabinet folder
 * 
 */
public class AccountFileCabinetFolderDialog extends AbstractAccountFileCabinetFolderDialog
{
    /**
     * Constructor
     * @param parentShell
     * @param label
     * @throws Exception
     */
    public AccountFileCabinetFolderDialog( Shell parentShell, String label ) throws Exception
    {
        // The superclass handles account, login and folder entry; this class only adds the title.
        super( parentShell );
        setTitle( label );
    }

    /**
     * Left empty; callers read the selected account and folder from the dialog after it closes.
     */
    @Override
    protected void perform() throws Exception
    {
    }
}

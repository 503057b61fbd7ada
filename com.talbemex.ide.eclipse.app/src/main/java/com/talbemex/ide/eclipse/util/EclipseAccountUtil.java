package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.core.account.AccountDetails;
import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.webservice.BaseWebService;
import com.talbemex.ide.eclipse.dialog.PasswordVerifier;

import org.eclipse.swt.widgets.Shell;

/**
 * Assists in the use of Account data.
 *
 */
public class EclipseAccountUtil
{

    /**
     * Updates the AccountDetails object passed in with the password the user eventually types into the password verifier dialog.
     *
     * @param accountDetails an account details instance, will be updated with any new password after verification
     * @throws Exception if anything goes wrong
     */
    public static void verifyPassword(Shell shell, AccountDetails accountDetails, BaseWebService ws) throws Exception
    {

        // The lookup uses the UUID and primary role, so the account passed in must have a primary
        // role, or a NullPointerException is thrown.
        AccountDetails account = AccountManager.getInstance().getAccountDetailsByUUID( accountDetails.getUUID(), accountDetails.getPrimaryRole().getId() );

        PasswordVerifier verifier = new PasswordVerifier(shell, ws, true);
        // The verifier is given the looked-up account, and the password it ends up with is copied
        // back below.
        verifier.verify(account);

        accountDetails.setPassword(account.getPassword());
    }

}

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
public class AccountUtil
{

    /**
     * Updates the AccountDetails object passed in with the password the user eventually types into the password verifier dialog.
     *
     * @param accountDetails an account details instance, will be updated with any new password after verification
     * @throws Exception if anything goes wrong
     */
    public static void verifyPassword(Shell shell, AccountDetails accountDetails, BaseWebService ws) throws Exception
    {

        // The stored account is looked up again by UUID and primary role, so the dialog works on
        // that instance and not on the one passed in.
        AccountDetails account = AccountManager.getInstance().getAccountDetailsByUUID( accountDetails.getUUID(), accountDetails.getPrimaryRole().getId() );

        PasswordVerifier verifier = new PasswordVerifier(shell, ws, true);
        verifier.verify(account);

        // Only the password goes back to the caller's object; any other change made during
        // verification stays on the stored account.
        accountDetails.setPassword(account.getPassword());
    }

}

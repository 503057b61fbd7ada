/*
 * Runs a login as a single-action background job with LoginAction(true) and no result popup.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.LoginAction;

public class LoginDebuggerCommandHandler extends AbstractJobCommandHandler {

    public LoginDebuggerCommandHandler() {
        super(new AbstractStackableAction[] { new LoginAction(true) });
        setShowDialog(false);
    }
}

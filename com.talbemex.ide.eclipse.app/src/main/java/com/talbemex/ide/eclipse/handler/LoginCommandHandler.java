/*
 * Runs a login as a single-action background job with LoginAction(false), editor mode and the
 * login-from-editor label as defaults, and no result popup.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.AbstractStackableAction;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.eclipse.action.LoginAction;

public class LoginCommandHandler extends AbstractJobCommandHandler {
    public LoginCommandHandler() {
        super(new AbstractStackableAction[] { new LoginAction(false) });
        setDefaultMode(ActionMode.EDITOR);
        setDefaultLabel(Messages.lbl_login_from_editor);
        setShowDialog(false);
    }
}

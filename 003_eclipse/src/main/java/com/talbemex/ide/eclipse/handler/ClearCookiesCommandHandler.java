package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.action.ActionMode;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;

public class ClearCookiesCommandHandler extends AbstractCommandHandler {

    @Override
    protected Object execute(ExecutionEvent event, String label, ActionMode mode) {
        // The confirmation result is not acted on; both answers do nothing further.
        if (MessageDialog.openConfirm(shell, label, Messages.msg_confirm_clear_cookies)) {
        }
        return null;
    }

}

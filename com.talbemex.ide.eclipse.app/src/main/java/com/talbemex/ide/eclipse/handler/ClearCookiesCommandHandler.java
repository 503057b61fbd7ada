/*
 * After the user confirms, clears the embedded browser's sessions and deletes files from the
 * security token folder with an age limit of 0 days. Declining the prompt changes nothing, and the
 * handler returns null.
 */
package com.talbemex.ide.eclipse.handler;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.eclipse.action.ActionMode;
import com.talbemex.ide.util.FileUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.browser.Browser;

public class ClearCookiesCommandHandler extends AbstractCommandHandler {

    @Override
    protected Object execute(ExecutionEvent event, String label, ActionMode mode) {
        // On confirmation, the browser's session cookies and the stored security tokens' cookies go.
        if (MessageDialog.openConfirm(shell, label, Messages.msg_confirm_clear_cookies)) {
            Browser.clearSessions();
            FileUtil.deleteFilesOlderThanNdays(SuiteAppUtil.getSecurityTokenFolder(), 0);
        }
        return null;
    }

}

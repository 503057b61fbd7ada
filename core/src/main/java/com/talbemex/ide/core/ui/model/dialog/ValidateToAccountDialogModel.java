/*
 * An account dialog model that changes nothing from its parent except the title it shows.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;

public class ValidateToAccountDialogModel extends AbstractAccountDialogModel {
    @Override
    public String getTitle() {
        return Messages.lbl_dialog_validate_to_account;
    }
}

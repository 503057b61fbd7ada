/*
 * Abstract dialog model whose constructor adds combo boxes for account, role and
 * account-specific-values severity, the first two flagged true, plus a content-protection
 * checkbox.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;

public abstract class AbstractAccountDialogModel extends AbstractDialogModel {
    public AbstractAccountDialogModel() {
        addComboBoxField(Messages.lbl_account, true);
        addComboBoxField(Messages.lbl_role, true);
        addComboBoxField(Messages.lbl_account_specific_values_severity, false);
        addCheckboxField(Messages.lbl_chk_apply_content_protection);
    }
}

/*
 * An account dialog model used as the account page of the custom object import wizard. It only
 * supplies the page title.
 */
package com.talbemex.ide.core.ui.model.wizard.importcustomobjects;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.ui.model.dialog.AbstractAccountDialogModel;

public class SelectAccountWizardPageModel extends AbstractAccountDialogModel {
    @Override
    public String getTitle() {
        return Messages.lbl_import_custom_objects_from_account;
    }
}

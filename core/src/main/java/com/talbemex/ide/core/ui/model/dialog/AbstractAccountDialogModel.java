package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;

/**
 * Base for dialogs that pick an account and role; subclasses append fields after these three.
 */
public abstract class AbstractAccountDialogModel extends AbstractDialogModel {

	public AbstractAccountDialogModel() {
		super();
		// Account Combo Box
		addComboBoxField(Messages.lbl_account, true);
		// Roles Combo Box
		addComboBoxField(Messages.lbl_role, true);
		// Apply Content Protection Check Box
		addCheckboxField(Messages.lbl_chk_apply_content_protection);
	}
}

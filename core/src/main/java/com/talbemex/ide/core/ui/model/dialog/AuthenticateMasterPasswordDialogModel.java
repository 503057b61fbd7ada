/*
 * A dialog with one mandatory master password text field that starts empty; validation is only the
 * base mandatory check.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;

public class AuthenticateMasterPasswordDialogModel extends AbstractDialogModel {

	public AuthenticateMasterPasswordDialogModel() {
		super();
		// Password Text Box
		addTextField(Messages.lbl_master_password, true, "");
	}

	@Override
	public String getTitle() {
		return Messages.lbl_dialog_authenticate_master_password;
	}
}

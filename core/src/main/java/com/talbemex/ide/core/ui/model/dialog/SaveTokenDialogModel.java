package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;

/**
 * Token key and secret are both mandatory and start empty.
 */
public class SaveTokenDialogModel extends AbstractDialogModel {

	public SaveTokenDialogModel() {
		super();
		// Token Key Text Box
		addTextField(Messages.lbl_token_key, true, "");
		// Token Secret Text Box
		addTextField(Messages.lbl_token_secret, true, "");
	}

	@Override
	public String getTitle() {
		return Messages.lbl_dialog_save_token;
	}
}

/*
 * Uses the inherited account and role combos and the content protection check box, with its own
 * title.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;

public class DeployToAccountDialogModel extends AbstractAccountDialogModel {

	public DeployToAccountDialogModel() {
		super();
	}

	@Override
	public String getTitle() {
		return Messages.lbl_dialog_deploy_to_account;
	}

}

/*
 * Has the same inherited account fields as the deploy dialog, differing only in its title.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;

public class ProjectSettingsDialogModel extends AbstractAccountDialogModel {

	public ProjectSettingsDialogModel() {
		super();
	}

	@Override
	public String getTitle() {
		return Messages.lbl_dialog_project_settings;
	}

}

/*
 * Adds an exclude-properties check box after the inherited account and role combos and content
 * protection check box.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;

public class ImportFilesFromAccountDialogModel extends AbstractAccountDialogModel {

	public ImportFilesFromAccountDialogModel() {
		super();
		// Exclude File and Folder Properties Check Box
		addCheckboxField(Messages.lbl_exclude_file_folder_properties);
	}

	@Override
	public String getTitle() {
		return Messages.lbl_dialog_import_files_from_account;
	}

}

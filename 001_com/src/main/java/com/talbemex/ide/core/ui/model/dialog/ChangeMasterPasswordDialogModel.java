/*
 * Models a dialog with three mandatory text fields for changing the master password, and adds
 * password rules on top of the base mandatory check. Fields are found by their Messages label, so
 * the constructor and validateModel must use the same constants.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;
import com.talbemex.ide.util.PasswordSecurity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ChangeMasterPasswordDialogModel extends AbstractDialogModel {

	public ChangeMasterPasswordDialogModel() {
		super();
		// Old Password Text Box
		addTextField(Messages.lbl_old_master_password, true, StringUtils.EMPTY);
		// New Password Text Box
		addTextField(Messages.lbl_new_master_password, true, StringUtils.EMPTY);
		// Re-Enter New Password Text Box
		addTextField(Messages.lbl_reenter_new_master_password, true, StringUtils.EMPTY);
	}
	
	@Override
	public String getTitle() {
		return Messages.lbl_dialog_change_password;
	}

	@Override
	public List<ValidationResult> validateModel() {
		// Starts from the base results, which already hold an error for each empty field.
		List<ValidationResult> validationResultList = super.validateModel();
		String oldMasterPassword = getFieldValue(Messages.lbl_old_master_password);
		String newMasterPassword = getFieldValue(Messages.lbl_new_master_password);
		String reenterNewMasterPassword = getFieldValue(Messages.lbl_reenter_new_master_password);
		// The extra rules run only when all three values are filled in. They are tried in order,
		// at most one extra error is added, and it is always attached to the new-password field.
		if (!StringUtils.isEmpty(oldMasterPassword) && !StringUtils.isEmpty(newMasterPassword) && !StringUtils.isEmpty(reenterNewMasterPassword)) {
			// Check that old password and new password must be different
			if (StringUtils.getLevenshteinDistance(oldMasterPassword, newMasterPassword) < 2) {
				// Passwords that differ by fewer than two edits are rejected: "abc123" and
				// "abc124" differ by one substitution, and equal passwords by zero.
				validationResultList.add(new ValidationResult(getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_new_master_password_must_be_different));
			// Check that new password satisfies strong password requirements
			} else if (!PasswordSecurity.isStrongPassword(newMasterPassword)) {
				validationResultList.add(new ValidationResult(getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_master_password_not_strong));
			// Check that new password and re-entered new password match
			} else if (!newMasterPassword.equals(reenterNewMasterPassword)) {
				validationResultList.add(new ValidationResult(getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_new_master_passwords_do_not_match));
			} else if (!PasswordSecurity.isValidPasswordLength(newMasterPassword)) {
				// Reached only when the new password differs enough from the old one, is strong
				// and is matched by the re-entry.
				validationResultList.add(new ValidationResult(getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_password_invalid_length));
			}
		}
		return validationResultList;
	}
}

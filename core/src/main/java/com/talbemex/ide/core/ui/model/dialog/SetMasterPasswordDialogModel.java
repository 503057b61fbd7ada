/*
 * Dialog model for setting a master password, with new and re-enter fields. On top of the base
 * validation it adds at most one error to the new-password field, and only when both values are
 * non-empty.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;
import com.talbemex.ide.util.PasswordSecurity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SetMasterPasswordDialogModel extends AbstractDialogModel {

    public SetMasterPasswordDialogModel() {
        this.addTextField(Messages.lbl_new_master_password, true, "");
        this.addTextField(Messages.lbl_reenter_new_master_password, true, "");
    }

    @Override
    public String getTitle() {
        return Messages.lbl_dialog_set_master_password;
    }

    @Override
    public List<ValidationResult> validateModel() {
        List<ValidationResult> validationResultList = super.validateModel();

        String newPassword = this.getFieldValue(Messages.lbl_new_master_password);
        String reenterNewPassword = this.getFieldValue(Messages.lbl_reenter_new_master_password);

        if (!StringUtils.isEmpty(newPassword) && !StringUtils.isEmpty(reenterNewPassword)) {
            // Checks run in the order length, strength, match and stop at the first failure, so a
            // short password with a mismatched re-entry reports only the length error.
            if (!PasswordSecurity.isValidPasswordLength(newPassword)) {
                validationResultList.add(new ValidationResult(this.getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_password_invalid_length));
            } else if (!PasswordSecurity.isStrongPassword(newPassword)) {
                validationResultList.add(new ValidationResult(this.getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_master_password_not_strong));
            } else if (!newPassword.equals(reenterNewPassword)) {
                validationResultList.add(new ValidationResult(this.getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_new_master_passwords_do_not_match));
            }
        }

        return validationResultList;
    }

}

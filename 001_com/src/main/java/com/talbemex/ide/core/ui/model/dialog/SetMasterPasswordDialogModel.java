/*
 * Builds a dialog with two required text fields, one for the new master password and one to repeat
 * it, and validates them on top of the parent model's checks. Its own checks run only once both
 * fields are non-empty. They add at most one error, and it always goes on the first field.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;
import com.talbemex.ide.util.PasswordSecurity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SetMasterPasswordDialogModel extends AbstractDialogModel {

    public SetMasterPasswordDialogModel() {
        addTextField(Messages.lbl_new_master_password, true, "");
        addTextField(Messages.lbl_reenter_new_master_password, true, "");
    }

    @Override
    public String getTitle() {
        return Messages.lbl_dialog_set_master_password;
    }

    @Override
    public List<ValidationResult> validateModel() {
        // The parent's results are kept, and any error from the checks below is appended to them.
        List<ValidationResult> validationResultList = super.validateModel();
        String newPassword = getFieldValue(Messages.lbl_new_master_password);
        String reenterNewPassword = getFieldValue(Messages.lbl_reenter_new_master_password);
        // If either field is empty, the checks below are skipped and only the parent's results
        // come back.
        if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(reenterNewPassword)) {
            return validationResultList;
        }
        // The checks run in order and stop at the first failure. A short password that also
        // differs from its repeat reports only the length error.
        if (!PasswordSecurity.isValidPasswordLength(newPassword)) {
            validationResultList.add(new ValidationResult(getField(Messages.lbl_new_master_password),
                    ValidationResultType.ERROR, Messages.msg_password_invalid_length));
        } else if (!PasswordSecurity.isStrongPassword(newPassword)) {
            validationResultList.add(new ValidationResult(getField(Messages.lbl_new_master_password),
                    ValidationResultType.ERROR, Messages.msg_master_password_not_strong));
        } else if (!newPassword.equals(reenterNewPassword)) {
            validationResultList.add(new ValidationResult(getField(Messages.lbl_new_master_password),
                    ValidationResultType.ERROR, Messages.msg_new_master_passwords_do_not_match));
        }
        return validationResultList;
    }

}

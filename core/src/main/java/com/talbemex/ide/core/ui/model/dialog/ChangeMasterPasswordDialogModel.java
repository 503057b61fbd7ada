/*
 * Dialog model with three text fields for the old, new and re-entered master password. On top of
 * the base validation it adds at most one error, always attached to the new-password field. The
 * extra checks run only when all three values are non-empty, which leaves empty fields to the base
 * validation. They run in a fixed order, and the first rule that fails decides the message.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;
import com.talbemex.ide.util.PasswordSecurity;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ChangeMasterPasswordDialogModel extends AbstractDialogModel {

    public ChangeMasterPasswordDialogModel() {
        this.addTextField(Messages.lbl_old_master_password, true, "");
        this.addTextField(Messages.lbl_new_master_password, true, "");
        this.addTextField(Messages.lbl_reenter_new_master_password, true, "");
    }

    @Override
    public String getTitle() {
        return Messages.lbl_dialog_change_password;
    }

    @Override
    public List<ValidationResult> validateModel() {
        List<ValidationResult> validationResultList = super.validateModel();
      
        String oldMasterPassword = this.getFieldValue(Messages.lbl_old_master_password);
        String newMasterPassword = this.getFieldValue(Messages.lbl_new_master_password);
        String reenterNewMasterPassword = this.getFieldValue(Messages.lbl_reenter_new_master_password);
      
        if (!StringUtils.isEmpty(oldMasterPassword) && !StringUtils.isEmpty(newMasterPassword) && !StringUtils.isEmpty(reenterNewMasterPassword)) {
            // A Levenshtein distance below 2 means the new password equals the old one or differs
            // by a single edit, e.g. "Secret1" to "Secret2" has distance 1 and is rejected.
            if (StringUtils.getLevenshteinDistance(oldMasterPassword, newMasterPassword) < 2) {
                validationResultList.add(new ValidationResult(this.getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_new_master_password_must_be_different));
            } else if(!PasswordSecurity.isStrongPassword(newMasterPassword)) {
                validationResultList.add(new ValidationResult(this.getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_master_password_not_strong));
            } else if (!newMasterPassword.equals(reenterNewMasterPassword)) {
                validationResultList.add(new ValidationResult(this.getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_new_master_passwords_do_not_match));
            } else if (!PasswordSecurity.isValidPasswordLength(newMasterPassword)) {
                validationResultList.add(new ValidationResult(this.getField(Messages.lbl_new_master_password), ValidationResultType.ERROR, Messages.msg_password_invalid_length));
            }
        }
      
        return validationResultList;
    }

}

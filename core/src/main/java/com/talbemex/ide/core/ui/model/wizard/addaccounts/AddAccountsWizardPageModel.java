/*
 * Models the add-accounts wizard page with a required combo box and required email and password
 * text fields. Validation runs the parent checks first. It adds an email format check only when
 * those checks report nothing.
 */
package com.talbemex.ide.core.ui.model.wizard.addaccounts;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.ui.model.TextField;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;
import com.talbemex.ide.core.ui.model.dialog.AbstractDialogModel;
import com.talbemex.ide.util.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class AddAccountsWizardPageModel extends AbstractDialogModel {

    public AddAccountsWizardPageModel() {
        addComboBoxField(Messages.lbl_molecule_url, true);
        addTextField(Messages.lbl_email, true, "");
        addTextField(Messages.lbl_password, true, "");
    }

    @Override
    public String getTitle() {
        return Messages.lbl_add_accounts;
    }

    @Override
    public List<ValidationResult> validateModel() {
        List<ValidationResult> validationResultList = super.validateModel();
        // If the parent reports any problem, the email check is skipped, so at most one kind of
        // result reaches the page at a time.
        if (validationResultList.size() == 0) {
            validationResultList.addAll(validateEmail());
        }
        return validationResultList;
    }

    private List<ValidationResult> validateEmail() {
        List<ValidationResult> validationResultList = new ArrayList<>();
        TextField emailField = (TextField) getField(Messages.lbl_email);
        // A missing email field adds nothing. An invalid value adds one error, and its message is
        // bound with the email label.
        if (emailField != null && !ValidateUtil.isValidEmail(emailField.getValue())) {
            validationResultList.add(new ValidationResult(emailField, ValidationResultType.ERROR,
                    Messages.bind(Messages.msg_generic_invalid, Messages.lbl_email)));
        }
        return validationResultList;
    }
}

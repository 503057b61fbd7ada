/*
 * Models the new account customization project page: a required project name field and a read-only
 * framework version. Validation returns the parent's results unchanged.
 */
package com.talbemex.ide.core.ui.model.wizard.newnetsuiteproject;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.dialog.AbstractDialogModel;

import java.util.List;

public class AccountCustomizationProjectGeneratorModel extends AbstractDialogModel {

    public AccountCustomizationProjectGeneratorModel() {
        addTextField(Messages.lbl_project_name, true, "", 40);
        // Float.toString(1.0f) gives "1.0", which is shown as fixed text.
        addStaticTextField(Messages.lbl_framework_version, Float.toString(1.0f));
    }

    @Override
    public List<ValidationResult> validateModel() {
        List<ValidationResult> validationResults = super.validateModel();
        return validationResults;
    }

    @Override
    public String getTitle() {
        return Messages.lbl_dialog_new_netsuite_project;
    }

}

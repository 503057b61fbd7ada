/*
 * Models the search page for importing custom objects. It has optional object type and script id
 * filters. A third optional application id field is added only when the project folder is not a
 * customization project, and only that field gets an extra format check.
 */
package com.talbemex.ide.core.ui.model.wizard.importcustomobjects;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.sdf.util.SuiteAppUtil;
import com.talbemex.ide.core.ui.model.TextField;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;
import com.talbemex.ide.core.ui.model.dialog.AbstractDialogModel;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SearchAndImportCustomObjectsWizardPageModel extends AbstractDialogModel {

    /**
     * Set once from the project folder. It decides both whether the application id field is
     * created and whether it is validated.
     */
    private boolean isCustomizationProject;

    public SearchAndImportCustomObjectsWizardPageModel(File projectFolder) {
        this.isCustomizationProject = SuiteAppUtil.isCustomizationProject(projectFolder);

        addTextAreaField(Messages.lbl_object_types, false, "");
        addTextField(Messages.lbl_script_id_contains, false, "");

        if (!this.isCustomizationProject) {
            addTextField(Messages.lbl_application_id, false, "");
        }
    }

    @Override
    public String getTitle() {
        return Messages.lbl_search_and_import_custom_objects_from_account;
    }

    @Override
    public List<ValidationResult> validateModel() {
        List<ValidationResult> validationResultList = super.validateModel();
        if (!isCustomizationProject) {
            TextField applicationIdTextField = (TextField) getField(Messages.lbl_application_id);
            // An empty value passes. Otherwise the value must be exactly three dot-separated
            // groups of lowercase letters and digits, so "abc.def.x1" passes while "abc.def" and
            // "Abc.def.x1" fail.
            if (applicationIdTextField != null && !StringUtils.isEmpty(applicationIdTextField
                    .getValue()) && !applicationIdTextField.getValue().matches("^[a-z0-9]+(\\.[a-z0-9]+){2}$")) {
                validationResultList.add(new ValidationResult(applicationIdTextField,
                        ValidationResultType.ERROR, Messages.bind(Messages.msg_invalid_application_id,
                                applicationIdTextField.getName())));
            }
        }
        return validationResultList;
    }
}

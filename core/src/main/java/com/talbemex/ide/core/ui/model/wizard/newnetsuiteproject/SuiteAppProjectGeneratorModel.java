/*
 * Models the new project page with publisher id, project id, project name and version fields, plus
 * a fixed framework version. Validation keeps the parent's results and adds format checks. It
 * finds the fields to check by walking the field list and comparing each field's name with the
 * labels. Each check is a full-string regex, so spaces or uppercase letters fail.
 */
package com.talbemex.ide.core.ui.model.wizard.newnetsuiteproject;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.ui.model.Field;
import com.talbemex.ide.core.ui.model.TextField;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;
import com.talbemex.ide.core.ui.model.dialog.AbstractDialogModel;

import java.util.ArrayList;
import java.util.List;

public class SuiteAppProjectGeneratorModel extends AbstractDialogModel {

    public SuiteAppProjectGeneratorModel() {
        addTextField(Messages.lbl_publisher_id, true, "", 40);
        addTextField(Messages.lbl_project_id, true, "", 40);
        addTextField(Messages.lbl_project_name, true, "", 40);
        addTextField(Messages.lbl_project_version, true, "");
        addStaticTextField(Messages.lbl_framework_version, Float.toString(1.0f));
    }

    @Override
    public String getTitle() {
        return Messages.lbl_new_suitecloud_project;
    }

    @Override
    public List<ValidationResult> validateModel() {
        List<ValidationResult> validationResults = super.validateModel();
        // Fields are matched by name, and each match is cast to TextField. Checks run in field
        // list order, and the project name field matches no label, so it gets no format check.
        for (Field field : getFieldList()) {
            if (Messages.lbl_publisher_id.equals(field.getName())) {
                validationResults.addAll(validatePublisherId((TextField) field));
            }
            if (Messages.lbl_project_id.equals(field.getName())) {
                validationResults.addAll(validateProjectId((TextField) field));
            }
            if (Messages.lbl_project_version.equals(field.getName())) {
                validationResults.addAll(validateProjectVersion((TextField) field));
            }
        }
        return validationResults;
    }

    private List<ValidationResult> validatePublisherId(TextField textField) {
        List<ValidationResult> validationResults = new ArrayList<>();
        // The value needs exactly two lowercase alphanumeric parts joined by one dot.
        // "com.example" passes, while "com" and "com.example.app" fail. An empty value fails too.
        if (!textField.getValue().matches("^[a-z0-9]+\\.[a-z0-9]+$")) {
            validationResults.add(new ValidationResult(textField, ValidationResultType.ERROR,
                    Messages.msg_manifest_invalid_publisher_id));
        }
        return validationResults;
    }

    private List<ValidationResult> validateProjectId(TextField textField) {
        List<ValidationResult> validationResults = new ArrayList<>();
        // The value must be one run of lowercase letters and digits: "myapp1" passes, while
        // "my-app", "my.app" and "MyApp" fail.
        if (!textField.getValue().matches("^[a-z0-9]+$")) {
            validationResults.add(new ValidationResult(textField, ValidationResultType.ERROR,
                    Messages.msg_manifest_invalid_project_id));
        }
        return validationResults;
    }

    private List<ValidationResult> validateProjectVersion(TextField textField) {
        List<ValidationResult> validationResults = new ArrayList<>();
        // The value must be three dot-separated digit groups. "1.0.0" and "10.2.33" pass, while
        // "1.0" and "v1.0.0" fail.
        if (!textField.getValue().matches("^\\d+\\.\\d+\\.\\d+$")) {
            validationResults.add(new ValidationResult(textField, ValidationResultType.ERROR,
                    Messages.msg_manifest_invalid_project_version));
        }
        return validationResults;
    }
}

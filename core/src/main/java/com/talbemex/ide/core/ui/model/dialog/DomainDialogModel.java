/*
 * Dialog model for adding a domain URL, or for editing one when a selected Molecule is given. It
 * has one text field, which is checked against a character pattern and against the URLs in the
 * supplied set. The set is only read, and the duplicate check runs only when the base validation
 * reports no errors.
 */
package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.platform.sdk.Molecule;
import com.talbemex.ide.core.ui.model.TextField;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DomainDialogModel extends AbstractDialogModel {

    private boolean editMode;
    private Set<Molecule> domainSet;
    /**
     * Set only in edit mode; lets the unchanged URL pass the duplicate check.
     */
    private String originalDomainUrl;

    private static final String urlPattern = "[-_\\.\\/a-zA-Z0-9]+";

    public DomainDialogModel(Set<Molecule> domainSet) {
        this(null, domainSet);
    }
    public DomainDialogModel(Molecule selectedDomain, Set<Molecule> domainSet) {
        // A null selected domain means new-domain mode; the field then starts empty and
        // originalDomainUrl stays null.
        this.editMode = selectedDomain != null;
        this.domainSet = domainSet;

        addTextField(Messages.lbl_molecule_url, true, editMode ? selectedDomain.getUrl() : "", null , urlPattern);

        if (editMode) {
            this.originalDomainUrl = selectedDomain.getUrl();
        }
    }

    @Override
    public String getTitle() {
        if (this.editMode) {
            return Messages.lbl_dialog_edit_domain;
        } else {
            return Messages.lbl_dialog_new_domain;
        }
    }

    @Override
    public List<ValidationResult> validateModel() {
        List<ValidationResult> validationResultList = super.validateModel();
        if (validationResultList.size() == 0) {
            validationResultList.addAll(validateDomainUrl());
        }
        return validationResultList;
    }

    private List<ValidationResult> validateDomainUrl() {
        List<ValidationResult> validationResultList = new ArrayList<>();

        TextField domainUrlField = (TextField) getField(Messages.lbl_molecule_url);
        if (domainUrlField != null) {
            boolean domainUrlExists = this.domainUrlExists(domainUrlField.getValue());
            if (domainUrlExists) {
                // In edit mode the unchanged original URL is expected to be in the set, so only a
                // different URL that already exists is an error; in add mode the null original
                // never equals the value.
                if (!domainUrlField.getValue().equals(this.originalDomainUrl)) {
                    validationResultList.add(new ValidationResult(domainUrlField, ValidationResultType.ERROR, Messages.bind(Messages.msg_generic_already_exists, new String[]{domainUrlField.getName()})));
                }
            }
        }
        return validationResultList;
    }

    private boolean domainUrlExists(String domainUrl) {
        for (Molecule molecule : this.domainSet) {
            // Exact, case-sensitive string match, so "a.com" and "A.com" count as different URLs.
            if (molecule.getUrl().equals(domainUrl)) {
                return true;
            }
        }
        return false;
    }

}

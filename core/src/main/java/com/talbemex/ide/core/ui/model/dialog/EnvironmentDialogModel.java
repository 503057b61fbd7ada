package com.talbemex.ide.core.ui.model.dialog;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.platform.sdk.Molecule;
import com.talbemex.ide.core.ui.model.TextField;
import com.talbemex.ide.core.ui.model.ValidationResult;
import com.talbemex.ide.core.ui.model.ValidationResultType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Adds or edits an environment URL, rejecting URLs that are already in the set.
 */
public class EnvironmentDialogModel extends AbstractDialogModel {
	
	private boolean editMode;
	private Set<Molecule> environmentSet;
	private String originalEnvironmentUrl;

	public EnvironmentDialogModel(Set<Molecule> environmentSet) {
		this(null, environmentSet);
	}
	
	public EnvironmentDialogModel(Molecule selectedEnvironment, Set<Molecule> environmentSet) {
		super();
		editMode = (selectedEnvironment != null);
		this.environmentSet = environmentSet;
		// Environment URL Text Box
		addTextField(Messages.lbl_molecule_url, true, editMode ? selectedEnvironment.getUrl() : "", 50);
		// Original URL is remembered so saving an unchanged URL while editing is not reported as a
		// duplicate.
		if (editMode) {
			originalEnvironmentUrl = selectedEnvironment.getUrl();
		}
	}

	@Override
	public String getTitle() {
		if (editMode) {
			return Messages.lbl_dialog_edit_domain;
		}
		return Messages.lbl_dialog_new_domain;
	}
	
	@Override
	public List<ValidationResult> validateModel() {
		List<ValidationResult> validationResultList = super.validateModel();
		// If model validation produces no errors then apply additional environment URL validation
		if (validationResultList.size() == 0) {
			validationResultList.addAll(validateEnvironmentUrl());
		}
		return validationResultList;
	}
	
	private List<ValidationResult> validateEnvironmentUrl() {
		List<ValidationResult> validationResultList = new ArrayList<ValidationResult>();
		// If an environment URL was entered then check whether it exists already
		TextField environmentUrlField = (TextField) getField(Messages.lbl_molecule_url);
		if (environmentUrlField != null && environmentUrlExists(environmentUrlField.getValue())) {
			// If edit mode and the environment URL hasn't been changed then do not report an error
			if (!editMode || (editMode && !environmentUrlField.getValue().equals(originalEnvironmentUrl))) {
				// Environment URL already exists, error
				validationResultList.add(new ValidationResult(environmentUrlField, ValidationResultType.ERROR, Messages.bind(Messages.msg_generic_already_exists, environmentUrlField.getName())));
			}
		}
		return validationResultList;
	}

	/**
	 * Exact, case-sensitive match against every environment's URL.
	 */
	private boolean environmentUrlExists(String environmentUrl) {
		for (Molecule molecule : environmentSet) {
			if (molecule.getUrl().equals(environmentUrl)) {
				return true;
			}
		}
		return false;
	}
}

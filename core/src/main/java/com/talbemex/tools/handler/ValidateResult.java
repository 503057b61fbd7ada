/*
 * Holds two lists of validation details, warnings and errors, set once in the constructor and
 * returned by getters exactly as stored, without copying.
 */
package com.talbemex.tools.handler;

import com.talbemex.ide.core.sdf.services.project.ValidateResultDetail;

import java.util.List;

public class ValidateResult {

	private List<ValidateResultDetail> warnings;

	private List<ValidateResultDetail> errors;
	
	public ValidateResult(List<ValidateResultDetail> warnings, List<ValidateResultDetail> errors) {
		this.warnings = warnings;
		this.errors = errors;
	}

	public List<ValidateResultDetail> getWarnings() {
		return warnings;
	}

	public List<ValidateResultDetail> getErrors() {
		return errors;
	}
}

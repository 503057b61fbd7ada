/*
 * Pairs the warning and error details of one local validation run; both lists are stored and
 * returned as passed, not copied.
 */
package com.talbemex.ide.core.sdf.services.project;

import java.util.List;

public class ValidateResult {

    private final List<ValidateResultDetail> warnings;
    private final List<ValidateResultDetail> errors;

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

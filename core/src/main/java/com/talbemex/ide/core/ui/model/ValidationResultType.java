package com.talbemex.ide.core.ui.model;

/**
 * Severity of a validation result; the dialog models here report ERROR.
 */
public enum ValidationResultType {
	ERROR, INFO, WARNING;
}

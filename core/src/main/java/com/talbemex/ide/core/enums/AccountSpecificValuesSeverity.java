/*
 * Two severity levels, WARNING and ERROR, each carrying its own name as text, returned by
 * getSeverityString().
 */
package com.talbemex.ide.core.enums;

public enum AccountSpecificValuesSeverity {
    WARNING("WARNING"), ERROR("ERROR");

    private final String severity;

    AccountSpecificValuesSeverity(String severity) {
        this.severity = severity;
    }

    public String getSeverityString() {
        return severity;
    }
}

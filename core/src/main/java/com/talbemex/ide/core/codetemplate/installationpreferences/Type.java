/*
 * Declares three constants, HIDING, LOCKING and OVERWRITING, with no extra state.
 */
package com.talbemex.ide.core.codetemplate.installationpreferences;

public enum Type {
    HIDING, LOCKING, OVERWRITING;
}

/*
 * Lists the four modes that ExecutionContextService derives from settings and key storage.
 */
package com.talbemex.ide.core.services.executioncontext;

public enum ExecutionMode {
    AUTH_CI_SETUP,
    CI,
    DEV_MACHINE,
    DEV_MACHINE_FALLBACK_PASSKEY,
}

/*
 * Pairs the resolved execution mode with the passkey chosen for that mode.
 */
package com.talbemex.ide.core.services.executioncontext;

public record ExecutionContextInfo(ExecutionMode executionMode, String passkey) {}

package com.talbemex.ide.core.sdf.codeCompletion.provider;

/**
 * Retrieves ScriptIdProposalProvider based on the record type
 */
public interface ScriptIdProposalProviderFactory {
    /**
     * May return null when no provider handles the record type.
     */
    ScriptIdProposalProvider get(String recordType);
}

package com.talbemex.ide.core.sdf.codeCompletion.provider;

/**
 * Retrieves the proposed provider for the record type
 */
public class DefaultScriptIdProposalProviderFactory implements ScriptIdProposalProviderFactory {

    @Override
    public ScriptIdProposalProvider get(String recordType) {
        // Only "deploy" has a provider; every other record type, including null, gets null, so
        // callers must check the result.
        if ("deploy".equals(recordType)) {
            return new DeployFileScriptIdProposalProvider();
        }
        return null;
    }
}

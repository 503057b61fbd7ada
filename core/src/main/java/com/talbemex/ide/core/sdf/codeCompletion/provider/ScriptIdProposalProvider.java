/*
 * Contract for producing scriptid completion proposals for the DOM node where completion was
 * invoked in a project.
 */
package com.talbemex.ide.core.sdf.codeCompletion.provider;

import java.io.File;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Required functions for ScriptIdProposalProvider
 */
public interface ScriptIdProposalProvider {
    List<CompletionProposalData> getProposals(String workspaceFolder, File project, float engineVersion, Node invocationNode);
}

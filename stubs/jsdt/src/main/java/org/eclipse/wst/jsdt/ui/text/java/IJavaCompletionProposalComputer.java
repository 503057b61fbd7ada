/*
 * Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui), which no registry serves: a computer of
 * completion proposals for the JavaScript editor.
 */
package org.eclipse.wst.jsdt.ui.text.java;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

@SuppressWarnings("rawtypes")
public interface IJavaCompletionProposalComputer {

	void sessionStarted();

	List computeCompletionProposals(ContentAssistInvocationContext context, IProgressMonitor monitor);

	List computeContextInformation(ContentAssistInvocationContext context, IProgressMonitor monitor);

	String getErrorMessage();

	void sessionEnded();
}

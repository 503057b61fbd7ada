/*
 * Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui), which no registry serves: a content assist
 * context in a JavaScript unit. Only the members the plug-ins call.
 */
package org.eclipse.wst.jsdt.ui.text.java;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;

public class JavaContentAssistInvocationContext extends ContentAssistInvocationContext {

	private final IJavaScriptUnit unit;

	public JavaContentAssistInvocationContext(ITextViewer viewer, int offset, IJavaScriptUnit unit) {
		super(viewer, offset);
		this.unit = unit;
	}

	public IJavaScriptUnit getCompilationUnit() {
		return unit;
	}

	public IJavaScriptProject getProject() {
		return unit == null ? null : unit.getJavaScriptProject();
	}
}

/*
 * Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui), which no registry serves: the context of a
 * content assist request. Only the members the plug-ins call.
 */
package org.eclipse.wst.jsdt.ui.text.java;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;

public class ContentAssistInvocationContext {

	private final ITextViewer viewer;
	private final int offset;

	public ContentAssistInvocationContext(ITextViewer viewer, int offset) {
		this.viewer = viewer;
		this.offset = offset;
	}

	public final ITextViewer getViewer() {
		return viewer;
	}

	public final int getInvocationOffset() {
		return offset;
	}

	public IDocument getDocument() {
		return viewer == null ? null : viewer.getDocument();
	}
}

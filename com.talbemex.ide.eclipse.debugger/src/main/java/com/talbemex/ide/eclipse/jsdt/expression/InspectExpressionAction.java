package com.talbemex.ide.eclipse.jsdt.expression;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Base of the editor actions that work on the expression selected in a script editor.
 */
public abstract class InspectExpressionAction implements IEditorActionDelegate, IObjectActionDelegate {

	/**
	 * The expression the action works on.
	 */
	protected String expression;

	/**
	 * Set by both setActiveEditor and setActivePart, so it holds whichever part the workbench
	 * reported last. getExpressionString reads from it only when it is a text editor.
	 */
	protected IWorkbenchPart part;

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		this.part = targetEditor;
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}

	/**
	 * Nothing is cached here. getExpressionString reads the selection fresh from the part each
	 * time it is called.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Returns the text selected in the active text editor, trimmed, or null when there is none.
	 */
	protected String getExpressionString() {
		if (part instanceof ITextEditor) {
			ISelection selection = ((ITextEditor) part).getSelectionProvider().getSelection();
			if (selection instanceof ITextSelection) {
				String text = ((ITextSelection) selection).getText();
				return text == null ? null : text.trim();
			}
		}
		return null;
	}
}

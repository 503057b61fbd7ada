/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui.javaeditor), which no registry
 * serves: the base of the JavaScript editors, here a decorated text editor with the context menus
 * of JavaScript source, the JavaScript source viewer configuration (content assist from the
 * registered completion proposal computers, hyperlinks of JavaScript source) and the action that
 * opens the declaration of the selected element ("OpenEditor").
 */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.ISourceRange;
import org.eclipse.wst.jsdt.core.ISourceReference;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.ui.text.JavaScriptSourceViewerConfiguration;

public abstract class JavaEditor extends TextEditor {

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		setEditorContextMenuId("#JavaScriptEditorContext");
		setRulerContextMenuId("#JavaScriptRulerContext");
		setSourceViewerConfiguration(new JavaScriptSourceViewerConfiguration(getPreferenceStore(), this));
	}

	@Override
	protected void createActions() {
		super.createActions();
		setAction("OpenEditor", new Action("Open Declaration") {
			@Override
			public void run() {
				openDeclaration();
			}
		});
	}

	/** Opens the workspace file that declares the element selected here, at its declaration. */
	private void openDeclaration() {
		ITextSelection selection = (ITextSelection) getSelectionProvider().getSelection();
		IJavaScriptUnit unit = JavaScriptPlugin.getDefault().getWorkingCopyManager().getWorkingCopy(getEditorInput(), false);
		try {
			// This stub opens only the first selected element that lives in a workspace file. Any
			// other element is passed over without a message.
			for (IJavaScriptElement element : unit == null ? new IJavaScriptElement[0] : unit.codeSelect(selection.getOffset(), selection.getLength())) {
				if (element.getResource() instanceof IFile && element instanceof ISourceReference) {
					IEditorPart editor = IDE.openEditor(getSite().getPage(), (IFile) element.getResource());
					ISourceRange range = ((ISourceReference) element).getSourceRange();
					if (editor instanceof ITextEditor && range != null) {
						((ITextEditor) editor).selectAndReveal(range.getOffset(), range.getLength());
					}
					return;
				}
			}
		} catch (CoreException e) {
			Platform.getLog(JavaEditor.class).error(e.getMessage(), e);
		}
	}
}

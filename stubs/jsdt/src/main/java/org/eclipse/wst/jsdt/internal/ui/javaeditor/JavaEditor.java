/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui.javaeditor), which no registry
 * serves: the base of the JavaScript editors, here a decorated text editor with the context menus
 * of JavaScript source and the JavaScript source viewer configuration (content assist from the
 * registered completion proposal computers, hyperlinks of JavaScript source).
 */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.wst.jsdt.ui.text.JavaScriptSourceViewerConfiguration;

public abstract class JavaEditor extends TextEditor {

	@Override
	protected void initializeEditor() {
		super.initializeEditor();
		setEditorContextMenuId("#JavaScriptEditorContext");
		setRulerContextMenuId("#JavaScriptRulerContext");
		setSourceViewerConfiguration(new JavaScriptSourceViewerConfiguration(getPreferenceStore(), this));
	}
}

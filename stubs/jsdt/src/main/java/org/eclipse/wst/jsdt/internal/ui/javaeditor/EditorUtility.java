/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui.javaeditor), which no registry
 * serves: editor helpers. Only the members the plug-ins call.
 */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.JavaScriptCore;

public class EditorUtility {

	/**
	 * Returns the JavaScript element edited in the editor, or null. With primaryOnly false the
	 * editor's working copy may be returned.
	 */
	public static IJavaScriptElement getEditorInputJavaElement(IEditorPart editor, boolean primaryOnly) {
		// This stub ignores primaryOnly.
		if (editor == null) {
			return null;
		}
		IEditorInput input = editor.getEditorInput();
		if (input == null) {
			return null;
		}
		IJavaScriptElement element = input.getAdapter(IJavaScriptElement.class);
		if (element != null) {
			return element;
		}
		IFile file = input.getAdapter(IFile.class);
		return file == null ? null : JavaScriptCore.create(file);
	}
}

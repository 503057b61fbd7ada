/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui.javaeditor), which no registry
 * serves: maps an editor input to the JavaScript unit it edits. Only the members the plug-ins call.
 */
package org.eclipse.wst.jsdt.internal.ui.javaeditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.JavaScriptCore;

public class WorkingCopyManager {

	/**
	 * This stub ignores primaryOnly, unlike JSDT, where true gives only primary units.
	 */
	public IJavaScriptUnit getWorkingCopy(IEditorInput input, boolean primaryOnly) {
		if (input == null) {
			return null;
		}
		IJavaScriptElement element = input.getAdapter(IJavaScriptElement.class);
		if (element instanceof IJavaScriptUnit) {
			return (IJavaScriptUnit) element;
		}
		IFile file = input.getAdapter(IFile.class);
		return file == null ? null : JavaScriptCore.createCompilationUnitFrom(file);
	}
}

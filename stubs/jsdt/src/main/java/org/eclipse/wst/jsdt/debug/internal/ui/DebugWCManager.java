/*
 * Stand-in for JSDT Debug UI (org.eclipse.wst.jsdt.debug.ui), which no registry serves: gives the
 * JavaScript unit edited through an editor input. Only the members the plug-ins call.
 */
package org.eclipse.wst.jsdt.debug.internal.ui;

import org.eclipse.ui.IEditorInput;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;

public class DebugWCManager {

	public static IJavaScriptUnit getCompilationUnit(IEditorInput input, boolean primaryOnly) {
		return JavaScriptPlugin.getDefault().getWorkingCopyManager().getWorkingCopy(input, primaryOnly);
	}
}

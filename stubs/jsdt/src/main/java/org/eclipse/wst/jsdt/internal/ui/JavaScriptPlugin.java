/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui), which no registry serves: the
 * JavaScript UI plug-in's shared services. Only the members the plug-ins call.
 */
package org.eclipse.wst.jsdt.internal.ui;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.ASTProvider;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.WorkingCopyManager;

public class JavaScriptPlugin {

	private static JavaScriptPlugin plugin;

	private ASTProvider astProvider;
	private WorkingCopyManager workingCopyManager;

	/**
	 * Creates a plain instance on the first call, unlike JSDT, whose default instance is the UI
	 * plug-in that the platform activated.
	 */
	public static synchronized JavaScriptPlugin getDefault() {
		if (plugin == null) {
			plugin = new JavaScriptPlugin();
		}
		return plugin;
	}

	public static IWorkbenchPage getActivePage() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	public synchronized ASTProvider getASTProvider() {
		if (astProvider == null) {
			astProvider = new ASTProvider();
		}
		return astProvider;
	}

	public synchronized WorkingCopyManager getWorkingCopyManager() {
		if (workingCopyManager == null) {
			workingCopyManager = new WorkingCopyManager();
		}
		return workingCopyManager;
	}
}

/*
 * Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui), which no registry serves: the node that shows a
 * JavaScript project's libraries in the script explorer. Only the members the plug-ins call.
 */
package org.eclipse.wst.jsdt.ui;

import org.eclipse.wst.jsdt.core.IJavaScriptProject;

public class ProjectLibraryRoot {

	private final IJavaScriptProject project;

	public ProjectLibraryRoot(IJavaScriptProject project) {
		this.project = project;
	}

	public IJavaScriptProject getProject() {
		return project;
	}
}

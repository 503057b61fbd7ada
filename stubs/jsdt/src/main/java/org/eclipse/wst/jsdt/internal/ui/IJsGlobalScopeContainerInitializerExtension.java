/*
 * Stand-in for JSDT UI internals (org.eclipse.wst.jsdt.internal.ui), which no registry serves: the
 * UI side of a JavaScript library container, which gives the library's icon.
 */
package org.eclipse.wst.jsdt.internal.ui;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;

public interface IJsGlobalScopeContainerInitializerExtension {

	ImageDescriptor getImage(IPath containerPath, String element, IJavaScriptProject project);
}

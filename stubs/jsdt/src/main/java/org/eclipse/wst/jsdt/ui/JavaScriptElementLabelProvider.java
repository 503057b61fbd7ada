/*
 * Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui), which no registry serves: labels and icons of
 * JavaScript elements. Only the members the plug-ins call.
 */
package org.eclipse.wst.jsdt.ui;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;

public class JavaScriptElementLabelProvider extends LabelProvider {

	/** Flag: show the element's name only, with its icon. */
	public static final int SHOW_DEFAULT = 0x001;

	private final int flags;

	public JavaScriptElementLabelProvider(int flags) {
		this.flags = flags;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IJavaScriptElement) {
			return ((IJavaScriptElement) element).getElementName();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if ((flags & SHOW_DEFAULT) == 0 || !(element instanceof IJavaScriptElement)) {
			return null;
		}
		IResource resource = ((IJavaScriptElement) element).getResource();
		// This stub has only project and file icons, while JSDT picks an icon per element kind.
		String key = resource != null && resource.getType() == IResource.PROJECT
				? IDE.SharedImages.IMG_OBJ_PROJECT : ISharedImages.IMG_OBJ_FILE;
		return PlatformUI.getWorkbench().getSharedImages().getImage(key);
	}
}

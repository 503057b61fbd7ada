package com.talbemex.ide.eclipse.editor;

import com.talbemex.ide.eclipse.app.Images;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.browser.WebBrowserEditor;

/**
 * A web browser editor that shows a given URL in the Eclipse Web Browser, titled with the application icon.
 */
public class StartPageWebBrowserEditor extends WebBrowserEditor {
	/**
	 * An image this editor owns under its title. The browser editor of this platform keeps its own
	 * title image in its resource manager, so none is owned before init.
	 */
	protected Image image;

	public void setURL(String url) {
		webBrowser.setURL(url);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// The image set by super.init is kept so it can be freed once replaced.
		Image oldImage = image;
		setTitleImage(Images.getInstance().load("app.gif"));
		// Disposing the old image after replacing it avoids leaking it while keeping the tab from
		// showing a disposed image.
		if (oldImage != null && !oldImage.isDisposed()) {
			oldImage.dispose();
		}
	}
}

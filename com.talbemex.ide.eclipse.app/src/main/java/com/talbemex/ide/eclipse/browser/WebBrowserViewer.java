package com.talbemex.ide.eclipse.browser;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.browser.BrowserViewer;

/**
 * The workbench's browser viewer, with its navigation buttons and location bar when a toolbar is
 * asked for. The title names the page it is shown for.
 */
@SuppressWarnings("restriction")
public class WebBrowserViewer extends BrowserViewer {

	protected final String title;

	public WebBrowserViewer(Composite parent, String title, boolean showToolbar) {
		// A style of 0 shows the browser alone, with neither bar.
		super(parent, showToolbar ? BUTTON_BAR | LOCATION_BAR : 0);
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}

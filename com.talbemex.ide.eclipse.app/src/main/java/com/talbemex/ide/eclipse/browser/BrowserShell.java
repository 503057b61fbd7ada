/*
 * Hosts a WebBrowserViewer in its own resizable top-level SWT shell whose bounds are restored from
 * and saved to the BROWSER_POSITION preference. Callers construct it, optionally set a URL with
 * headers and cookies, then open it; open runs its own event loop only when no workbench is
 * running.
 */
package com.talbemex.ide.eclipse.browser;

import com.talbemex.ide.eclipse.preferences.Preferences;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class BrowserShell {

	public static final String PATH = ";path=/";
	protected Display display;
	protected Shell shell;
	protected final WebBrowserViewer viewer;

	public BrowserShell(final String title, final boolean showToolbar) {
		display = Display.getDefault();
		shell = new Shell(display, SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE);
		shell.setLayout(new FillLayout());
		shell.setText(title);

		viewer = new WebBrowserViewer(shell, title, showToolbar);

		final Rectangle ps = Display.getDefault().getPrimaryMonitor().getBounds();
		final Rectangle ns = shell.getBounds ();
		ns.width = 800;
		ns.height = 600;
		// When nothing is saved the bounds default to 800x600 centred on the primary monitor: on a
		// 1920x1080 monitor at 0,0 that gives x = (1920 - 800) / 2 = 560 and y = 240.
		Preferences.restorePosition(Preferences.Entry.BROWSER_POSITION, shell, ps.x + ((ps.width - ns.width) / 2), ps.y + ((ps.height - ns.height) / 2), ns.width, ns.height);

		final Listener positionListener = new Listener() {
			public void handleEvent(final Event e) {
				Preferences.savePosition(Preferences.Entry.BROWSER_POSITION, shell);
			}
		};
		// Saving on each move or resize keeps the stored bounds current whenever the shell is
		// closed.
		shell.addListener(SWT.Move, positionListener);
		shell.addListener(SWT.Resize, positionListener);
	}

	public void open() {
		shell.open();
		shell.forceActive();
		// Inside a running workbench its event loop already dispatches events, so this returns
		// right after opening; standalone, it blocks here until the shell is disposed.
		while (!shell.isDisposed() && !PlatformUI.isWorkbenchRunning()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public void setUrl(final String url, final String postData, final String[] headers, final Map<String, String> cookies) {
		if(cookies != null) {
			for (final Map.Entry<String, String> cookie : cookies.entrySet()) {
				// Each entry is set as a name=value cookie for the target URL before loading, so
				// the first request can carry it.
				Browser.setCookie(cookie.getKey() + "=" + cookie.getValue(), url);
			}
		}
		viewer.getBrowser().setUrl(url, postData, headers);
	}

	public void setUrl(final String url) {
		viewer.getBrowser().setUrl(url);
	}

	public void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.close();
		}
	}

	public Shell getShell() {
		return shell;
	}

	public Browser getBrowser() {
		return viewer.getBrowser();
	}
}

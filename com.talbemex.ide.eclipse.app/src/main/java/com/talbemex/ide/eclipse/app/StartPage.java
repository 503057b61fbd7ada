package com.talbemex.ide.eclipse.app;

import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.status.ReportStatus;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.browser.WebBrowserEditorInput;

/**
 * The start page, shown in the workbench's browser editor from the page the plug-in ships.
 */
@SuppressWarnings("restriction")
public class StartPage {

	public static final String EDITOR_ID = "com.talbemex.ide.eclipse.editor.startPage";
	public static final String PAGE = "startpage/index.html";

	protected static StartPage instance = null;

	public static StartPage getInstance() {
		if (instance == null) {
			instance = new StartPage();
		}
		return instance;
	}

	/**
	 * Opens the start page in the active window. Unless forced, it opens only when the start page
	 * preference is on and it isn't open already.
	 */
	public void open(boolean force) {
		if (!force && !Preferences.isShowStartPage()) {
			return;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// There is no active window off the UI thread or while no window is active. In that case
		// nothing opens.
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null) {
			return;
		}
		try {
			if (!force) {
				for (IEditorReference reference : page.getEditorReferences()) {
					if (EDITOR_ID.equals(reference.getId())) {
						return;
					}
				}
			}
			// The page is turned into a file URL, extracted from the bundle if needed, so the
			// browser can load it. A page the bundle lacks fails here and is reported by the catch
			// below.
			URL url = FileLocator.toFileURL(FileLocator.find(Activator.getDefault().getBundle(), new Path(PAGE), null));
			page.openEditor(new WebBrowserEditorInput(url), EDITOR_ID);
		} catch (Exception e) {
			ReportStatus.error(e);
		}
	}
}

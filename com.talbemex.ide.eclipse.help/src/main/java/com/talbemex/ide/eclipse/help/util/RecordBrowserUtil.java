/*
 * Finds, refreshes and opens the record browser that ships inside the plugin. Opening first
 * resolves a folder for the current Eclipse version in the plugin's state area. If preferences
 * report a newer version, that folder is deleted and re-extracted from the bundle's zip under a
 * progress dialog, and the flag is then cleared. The target URL is wrapped in a temporary redirect
 * page, and the workbench's external browser opens that page.
 */
package com.talbemex.ide.eclipse.help.util;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.help.Activator;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.util.FileDeletionManager;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class RecordBrowserUtil {

	public static File getRecordBrowserFolder() throws IllegalStateException, IOException {
		// Gives a path such as <state>/recordbrowser/<version>, so each Eclipse version gets its
		// own copy; the folder itself is not created here.
		String recordBrowserFolderPath = FileUtil.addSeparator(Activator.getDefault().getStateLocation().toFile().getAbsolutePath()) + "recordbrowser" + "/" + EclipseUtil.getVersion();
		File recordBrowserFolder = new File(recordBrowserFolderPath); 
		return recordBrowserFolder;
	}
	
	public static void unzipRecordBrowserToWorkspace(File recordBrowserFolder) throws URISyntaxException, Exception {
		Bundle bundle = Activator.getDefault().getBundle();
		URL recordBrowserZipFileUrl = FileLocator.toFileURL(bundle.getEntry("recordbrowser/record_browser.zip"));
		// Building the URI from protocol and path quotes characters such as spaces, which the raw
		// file URL leaves unencoded and which would break new File(URI).
		URI resolvedUri = new URI(recordBrowserZipFileUrl.getProtocol(), recordBrowserZipFileUrl.getPath(), null);
		FileUtil.unzip(new File(resolvedUri), recordBrowserFolder);
	}
	
	public static void openRecordBrowserInExternalBrowser(final String url) {
		try {
			final File recordBrowserFolder = getRecordBrowserFolder();
			
			if (Preferences.hasNewRecordBrowserVersion()) {
				// syncExec blocks until the dialog has finished, so extraction completes before
				// the browser is opened below.
				Display.getDefault().syncExec(new Runnable() {
					
					@Override
					public void run() {
						ProgressMonitorDialog monitor = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
						monitor.setOpenOnRun(true);
						monitor.setCancelable(true);
				    
						try {
							monitor.run(true, true, new IRunnableWithProgress() {
								
								@Override
								public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
									try {
										monitor.beginTask(Messages.msg_preparing_record_browser, 3);
										FileUtils.deleteQuietly(recordBrowserFolder);
										monitor.worked(1);
										unzipRecordBrowserToWorkspace(recordBrowserFolder);
										monitor.worked(1);
										// The flag is cleared only after the unzip succeeds; an
										// exception skips this line, so extraction is retried on
										// the next open.
										Preferences.newRecordBrowserAvailable(false);
										monitor.worked(1);
										monitor.done();
									} catch (Exception e) {
										Log.error(e);
									}
								}
							});
						} catch (Exception e) {
							Log.error(e);
						}
					}
				});
			}

			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(generateTempRedirectFile(url).toURI().toURL());
		} catch (Exception e) {
			Log.error(e);
		}
	}
	
	private static File generateTempRedirectFile(String url) throws Exception {
		File workFile = FileDeletionManager.getInstance().createTempFile("test", ".html");
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<head>");
		// A zero-second refresh makes the temporary page navigate straight to the given URL, query
		// string included.
		sb.append("<meta http-equiv=\"refresh\" content=\"0; url=").append(url.toString()).append("\"/>");
		sb.append("</head>");
		sb.append("</html>");
		FileUtil.writeFile(workFile, sb.toString().getBytes());
		return workFile;
	}
}

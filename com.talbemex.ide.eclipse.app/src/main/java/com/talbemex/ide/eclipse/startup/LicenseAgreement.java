/*
 * Shows the license dialog on each startup until acceptance is recorded. Acceptance is stored as a
 * marker file named LICENSE_READ_FILE under the Eclipse home location, or as a preference if that
 * file cannot be created. isDisplayLicenseAgreement must run before displayLicenseAgreement,
 * because it sets licenseReadFile, which createLicenseReadFile uses. Declining closes the
 * workbench.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.eclipse.dialog.LicenseDialog;
import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.util.Log;

import java.io.File;
import java.net.URI;

import org.apache.commons.httpclient.util.URIUtil;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Prompt for License Agreement until it has been accepted.
 */
public class LicenseAgreement implements IStartupModule {

	public static final String LICENSE_READ_FILE = "ns.ini";
	public static final String ECLIPSE_HOME_LOCATION = "eclipse.home.location";
	protected String eclipseFolder;
	protected File licenseReadFile;
	
	/**
	 * The marker file takes precedence over the preference. Any error while building the path or
	 * checking it is logged, and the dialog is then not shown.
	 */
	protected boolean isDisplayLicenseAgreement() {
		try {
			eclipseFolder = URIUtil.encodePath(System.getProperty(ECLIPSE_HOME_LOCATION));
			licenseReadFile = new File(new URI(eclipseFolder + LICENSE_READ_FILE));
			Log.debug("License Read File: {0}", licenseReadFile.getAbsolutePath());
			if (licenseReadFile.exists()) {
				return false;
			} else {
				return !Preferences.isLicenseAccepted();
			}
		} catch (Exception e) {
			Log.error(e);
		}
		return false;
	}
	
	protected boolean createLicenseReadFile() {
		try {
			licenseReadFile.createNewFile();
			return true;
		} catch (Exception e) {
			Log.error(e);
		}
		return false;
	}
	
	protected void displayLicenseAgreement() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		LicenseDialog dialog = new LicenseDialog(shell, shell.getBounds());
		dialog.open();
		// Cancel, or OK while the dialog reports the license as not accepted, closes the
		// workbench. Any other return code records acceptance.
		if ((dialog.getReturnCode() == Window.CANCEL)
				|| ((dialog.getReturnCode() == Window.OK) 
						&& (!dialog.isLicenseAccepted()))) {
			if (PlatformUI.isWorkbenchRunning()) {
				PlatformUI.getWorkbench().close();
			}
		} else {
			dialog.close();
			if (!createLicenseReadFile()) {
				Preferences.markLicenseAccepted();
			}
		}
	}
	
	@Override
	public int getType() {
		return EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
		if (isDisplayLicenseAgreement()) {
			displayLicenseAgreement();
		}
	}

}

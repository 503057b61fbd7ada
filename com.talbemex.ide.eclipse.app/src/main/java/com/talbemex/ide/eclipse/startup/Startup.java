/*
 * Runs the startup modules in three passes from earlyStartup. ONCE modules run on the first run,
 * ONCE_PER_VERSION modules run when the stored version differs, and EVERYTIME modules always run.
 * Each pass records its preference flag after its modules finish.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.eclipse.preferences.Preferences;
import com.talbemex.ide.util.Log;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;

/**
 * The startup class is used to initialize the plugin as soon
 * as the plugin starts.
 */
public class Startup implements IStartup {
	/**
	 * Array order is run order within each pass, so LicenseAgreement comes before every other
	 * EVERYTIME module.
	 */
	protected IStartupModule[] modules = {
			new LicenseAgreement(),
			new InitializeDatabase(),
			new InitializePerspective(),
			new InitializeJSDT(),
			new InitializeEditor(),
			new LogVersion(), 
			new LogProtocol(),
			new SdfMetadataStartupModule(),
			new InitializeStartPage(),
			new InitializeSetupWizard(),
			new InitializeProjectListener(),
			new SuiteAppPreferencePageStartupModule(),
			new AutoUpdateCheck()
	};

	/**
	 * This method is called by the Eclipse workbench on start.
	 */
	@Override
	public void earlyStartup() {
		try {
			if (!Preferences.isInitialized()) {
				runModules(IStartupModule.ONCE);
				Preferences.markAsInitialized();
			}

			if (!Preferences.isSameVersion()) {
				runModules(IStartupModule.ONCE_PER_VERSION);
				Preferences.updateVersion();
				Preferences.newRecordBrowserAvailable(true);
			}

			runModules(IStartupModule.EVERYTIME);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	protected void runModules(int type) {
		for (IStartupModule module: modules) {
			if (module.getType() == type) {
				// syncExec runs each module on the UI thread and waits for it, so modules run one
				// at a time. A failing module is logged and the rest still run.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						try {
							module.execute();
						} catch (Exception e) {
							Log.error(e);
						}
					}
				});
			}
		}
	}

}

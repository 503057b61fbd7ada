package com.talbemex.ide.eclipse.app;

import com.talbemex.ide.core.account.AccountManager;
import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.eclipse.util.EclipseLogger;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.talbemex.ide.eclipse.app"; //$NON-NLS-1$

	// The shared instance
	protected static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set before initialization, so code run by the managers below can
		// already reach getDefault.
		plugin = this;
		// The core library logs through Log, which stays silent until it has a logger.
		Log.setLogger(new EclipseLogger());
		// The accounts and the record database are kept in the plug-in's state folder; the database
		// opens here, before a builder of the restored workspace can use it.
		AccountManager.getInstance().initialize(getDirectory());
		DatabaseManager.initialize(getDirectory());
		DatabaseManager.getInstance().setup();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The instance is cleared first, so getDefault returns null while and after the plug-in
		// stops.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * The plug-in's own folder in the workspace metadata, ending with a separator, where the SDF
	 * metadata, SuiteApp templates and indexes are kept.
	 */
	public String getDirectory() {
		return FileUtil.addSeparator(getStateLocation().toFile().getAbsolutePath());
	}
}

package com.talbemex.ide.eclipse.launcher;

import com.talbemex.ide.eclipse.launcher.data.DebugConfig1;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/** Saves and loads version Debug configurations. */
@SuppressWarnings("restriction")
public class DebugConfigManager {

	private static final String ATTR_VERSION = "com.talbemex.ide.eclipse.debugger.suiteScript.debugModel"
			                                   + ".ATTR_VERSION"; //$NON-NLS-1$
	private static final String ATTR_XML_CONFIG = "com.talbemex.ide.eclipse.debugger.suiteScript.debugModel"
			                                      + ".ATTR_XML_CONFIG"; //$NON-NLS-1$

	/** Returns a new configuration object based on the given launch configuration. */
	public static Object getConfiguration(ILaunchConfiguration launchConfig)
			throws CoreException {

		// Configurations saved without a version attribute are read as version 1.
		int version = launchConfig.getAttribute(ATTR_VERSION, 1);

		String xml = launchConfig.getAttribute(ATTR_XML_CONFIG, (String) null);

		// Every version, known or not, is read as DebugConfig1 because the default shares the case
		// 1 branch.
		switch (version) {
		case 1:
		default:
			DebugConfig1 debugConfig;
			// Without stored XML a default DebugConfig1 is returned.
			if (xml != null) {
				debugConfig = DebugConfig1.fromXML(xml);
			} else {
				debugConfig = new DebugConfig1();
			}
			return debugConfig;
		}
	}

	/**
	 * Updates the given launch configuration to use the given
	 * version launch configuration object. If <code>doSave</code>
	 * is <code>true</code>, saves the changes to the launch configuration
	 * and returns the saved configuration. Otherwise, <code>null</code> is
	 * returned.
	 */
	public static ILaunchConfiguration saveConfiguration(
			ILaunchConfigurationWorkingCopy oldConfig, Object debugConfig,
			int targetVersion, boolean doSave)
			throws CoreException {
		// The version is written before serializing, so a failing toXML leaves the working copy
		// with the new version but the old XML.
		oldConfig.setAttribute(ATTR_VERSION, targetVersion);
		String memento = null;
		switch (targetVersion) {
		case 1:
		default:
			// The cast throws ClassCastException if debugConfig is not a DebugConfig1, for any
			// targetVersion.
			memento = DebugConfig1.toXML((DebugConfig1) debugConfig);
			assert memento != null;
			oldConfig.setAttribute(ATTR_XML_CONFIG, memento);
			break;
		}
		// Without saving, changes remain only on the working copy.
		if (doSave) {
			return oldConfig.doSave();
		} else {
			return null;
		}
	}
}

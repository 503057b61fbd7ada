package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.eclipse.util.AutoUpdateUtil;

/**
 * Check for updates to the IDE at startup.
 */
public class AutoUpdateCheck implements IStartupModule {

	@Override
	public int getType() {
		return EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
		// Runs on every startup; passes null as the only argument.
		AutoUpdateUtil.checkForUpdates(null);
	}

}

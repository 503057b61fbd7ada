package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.eclipse.preferences.Preferences;

/**
 * Initialize the record data manager at startup.
 */
public class InitializeDatabase implements IStartupModule {

	/**
	 * Runs every startup so the data manager singleton is created early.
	 */
	@Override
	public int getType() {
		return EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
		//Ensure Database is ready to go.
		DataManager.getInstance();
		Preferences.loadIgnoreList();
	}

}

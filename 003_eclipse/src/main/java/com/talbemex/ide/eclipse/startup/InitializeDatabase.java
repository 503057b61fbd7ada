package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.core.database.DatabaseManager;
import com.talbemex.ide.core.record.DataManager;
import com.talbemex.ide.eclipse.preferences.Preferences;

/**
 * Open the record database and initialize the record data manager at startup.
 */
public class InitializeDatabase implements IStartupModule {

	/**
	 * Runs every startup so the database is open and the data manager singleton is created early.
	 */
	@Override
	public int getType() {
		return EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
		//Ensure Database is ready to go.
		DatabaseManager.getInstance().setup();
		DataManager.getInstance();
		Preferences.loadIgnoreList();
	}

}

/*
 * Opens the start page on every startup, calling open with false. It runs before the setup wizard
 * check in the EVERYTIME pass.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.eclipse.app.StartPage;

/**
 * Open start page on every startup.
 */
public class InitializeStartPage implements IStartupModule {

	@Override
	public int getType() {
		return IStartupModule.EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
		StartPage.getInstance().open(false);
	}

}

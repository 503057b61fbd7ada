/*
 * Runs on every startup; getInstance is called only to create or fetch the singleton listener, and
 * its result is discarded.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.eclipse.project.ProjectListener;

/**
 * Initialize listener that listens to project modification. 
 */
public class InitializeProjectListener implements IStartupModule {
	
	@Override
	public int getType() {
		return EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
		ProjectListener.getInstance();
	}

}

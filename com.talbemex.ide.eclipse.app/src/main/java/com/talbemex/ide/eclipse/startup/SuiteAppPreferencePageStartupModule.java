/*
 * Loads the default SuiteApp templates on every startup, passing false to loadDefaultTemplates.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.eclipse.suiteapp.template.SuiteAppTemplate;

/**
 * Load default templates
 */
public class SuiteAppPreferencePageStartupModule implements IStartupModule {

	@Override
	public int getType() {
		return EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
	    SuiteAppTemplate.loadDefaultTemplates(false);
	}
}

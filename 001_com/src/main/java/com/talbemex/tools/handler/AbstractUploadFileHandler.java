/*
 * Base for project commands that always need a resolved account and that create a default service
 * logger when execute finds none set.
 */
package com.talbemex.tools.handler;

import com.talbemex.suiteapp.log.DefaultSuiteAppServiceLogger;

public abstract class AbstractUploadFileHandler extends AbstractProjectCommandLineHandler {
	
	@Override
	public boolean needAccount() {
		return true;
	}
	
	@Override
	protected void initializeServiceLogger() {
		setLogger(new DefaultSuiteAppServiceLogger());
	}
	
}

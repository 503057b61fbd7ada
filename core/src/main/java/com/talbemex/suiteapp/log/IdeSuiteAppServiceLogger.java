/*
 * Sends each message straight to an ILogConsole with the matching ERROR, INFO or WARNING type and
 * keeps no copy, so write() has nothing to write and does nothing.
 */
package com.talbemex.suiteapp.log;

import com.talbemex.ide.util.ILogConsole;

public class IdeSuiteAppServiceLogger implements SuiteAppServiceLogger {
	private ILogConsole logConsole;
	
	public IdeSuiteAppServiceLogger(ILogConsole logConsole) {
		this.logConsole = logConsole;
	}

	public void logError(String errorMessage) {
		logConsole.log(ILogConsole.Type.ERROR, errorMessage);
	}

	public void logInfo(String infoMessage) {
		logConsole.log(ILogConsole.Type.INFO, infoMessage);
	}
	
	public void logWarning(String warningMessage) {
		logConsole.log(ILogConsole.Type.WARNING, warningMessage);
	}

	public void write() throws Exception {
	}
}

/*
 * On first startup only, sets JavaScript content assist to open with no delay on the characters in
 * AUTO_ACTIVATION_TRIGGERS.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.eclipse.jsdt.util.JSDTUtil;

public class InitializeJSDT implements IStartupModule {
	public static final String AUTO_ACTIVATION_TRIGGERS = ".nfo(";

	@Override
	public int getType() {
		return ONCE;
	}

	@Override
	public void execute() throws Exception {
		JSDTUtil.setAutoActivationDelay(0);
		JSDTUtil.setAutoActivationTrigger(AUTO_ACTIVATION_TRIGGERS);
	}

}

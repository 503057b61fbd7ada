package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.util.EclipseUtil;
import com.talbemex.ide.util.Log;

/**
 * Log version on the first startup of each IDE version.
 */
public class LogVersion implements IStartupModule {

	@Override
	public int getType() {
		return ONCE_PER_VERSION;
	}

	/**
	 * Runs once per version, so the version is logged on the first startup after an upgrade.
	 */
	@Override
	public void execute() throws Exception {
		Log.info(Messages.msg_running, EclipseUtil.getIDEVersionAndBuild());
	}

}

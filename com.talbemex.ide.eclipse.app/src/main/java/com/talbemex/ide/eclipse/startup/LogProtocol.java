/*
 * On each startup, when the protocol and port setting is not the default, writes a message naming
 * both to the product console and to the log. The console is activated before the message is
 * written.
 */
package com.talbemex.ide.eclipse.startup;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.http.ProtocolPortSetting;
import com.talbemex.ide.eclipse.util.Console;
import com.talbemex.ide.util.ILogConsole;
import com.talbemex.ide.util.Log;

/**
 * Log protocol in the console if it is not default at startup.
 */
public class LogProtocol implements IStartupModule {

	@Override
	public int getType() {
		return EVERYTIME;
	}

	@Override
	public void execute() throws Exception {
		if (!ProtocolPortSetting.isDefault()) {
			String msg = Messages.bind(Messages.msg_http_protocol,
						ProtocolPortSetting.getProtocol(),
						ProtocolPortSetting.getPort());
			Console.getDefault().activate();
			Console.getDefault().log(ILogConsole.Type.INFO, msg);
			Log.info(msg);
		}
	}

}

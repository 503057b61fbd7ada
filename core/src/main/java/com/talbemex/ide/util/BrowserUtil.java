/*
 * Opens a URI through the Desktop browse action when it is supported; otherwise it starts a
 * command chosen from the os.name property.
 */
package com.talbemex.ide.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens an address in the user's default browser.
 */
public class BrowserUtil {

	private BrowserUtil() {
	}

	public static void open(URI uri) throws IOException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(uri);
			return;
		}
		// A missing os.name gives an empty string, so neither win nor mac matches and xdg-open is
		// used.
		String os = System.getProperty("os.name", "").toLowerCase();
		String[] command;
		if (os.contains("win")) {
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", uri.toString() };
		} else if (os.contains("mac")) {
			command = new String[] { "open", uri.toString() };
		} else {
			command = new String[] { "xdg-open", uri.toString() };
		}
		// The process is started but not waited for, so a failing command is not reported.
		new ProcessBuilder(command).start();
	}
}

package com.talbemex.ide.eclipse.client;

/**
 * This interface is called when the client browser window is closed
 */
public interface IClientBrowserEventListener {

	/**
	 * Action to take on close
	 */
	public void close();
	
}

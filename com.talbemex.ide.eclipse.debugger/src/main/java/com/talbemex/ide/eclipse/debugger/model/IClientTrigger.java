package com.talbemex.ide.eclipse.debugger.model;

/**
 * Interface for triggering client-side scripts.
 */
public interface IClientTrigger {
	/**
	 * Opens the trigger.
	 */
	void open();

	/**
	 * Closes the trigger.
	 */
	void close();
}

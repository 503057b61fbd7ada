package com.talbemex.ide.eclipse.startup;

/**
 * This interface is responsible for setting startup configurations in the IDE.
 */
public interface IStartupModule {

	/**
	 * Values returned by getType; Startup runs each group at a different time and compares them
	 * with ==.
	 */
	int ONCE = 0;
	int ONCE_PER_VERSION = 1;
	int EVERYTIME = 2;
	
	/**
	 * One of the following: ONCE, ONCE_PER_VERSION or EVERYTIME. 
	 */
	public int getType();
	
	/**
	 * Execute implementation.
	 */
	public void execute() throws Exception;
}

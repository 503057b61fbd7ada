/*
 * Callbacks for reporting download progress and for polling whether the user has cancelled.
 */
package com.talbemex.ide.core;

public interface IProgressMonitor {

	void start(int totalNumOfFilesToDownload);

	void setTaskName(String string);

	boolean isCanceled();

	void increment(int i);

	void end();

}

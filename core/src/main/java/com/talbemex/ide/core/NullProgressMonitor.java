/*
 * A no-op monitor: each callback does nothing, and isCanceled always returns false, so this
 * monitor never asks for cancellation.
 */
package com.talbemex.ide.core;

public class NullProgressMonitor implements IProgressMonitor {

	@Override
	public void start(int totalNumOfFilesToDownload) {
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void increment(int i) {
	}

	@Override
	public void end() {
	}

	@Override
	public void setTaskName(String string) {
	}

}

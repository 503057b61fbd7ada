/*
 * Runs one AbstractPollingThread on a single-thread executor. startPolling marks the poller as
 * active before submitting it, and stopPolling tells the poller to stop and then interrupts the
 * executor's thread.
 */
package com.talbemex.ide.core.debugger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PollingThreadExecutor {
	protected ExecutorService executorService;
	protected AbstractPollingThread pollingThread;

	/**
	 * Start polling thread
	 *
	 * @param pollingThread
	 */
	public void startPolling(AbstractPollingThread pollingThread) {
		this.pollingThread = pollingThread;
		pollingThread.startPolling();
		executorService = Executors.newSingleThreadExecutor();
		executorService.execute(pollingThread);
	}

	/**
	 * Stop the polling thread
	 */
	public void stopPolling() {
		if (pollingThread != null) {
			pollingThread.stopPolling();
		}
		if (executorService != null) {
			executorService.shutdownNow();
		}
	}

	public boolean isPolling() {
		// This returns false before the first startPolling call, and again once the poller itself
		// reports that it is no longer polling.
		if ((pollingThread != null) && pollingThread.isPolling()) {
			return true;
		} else {
			return false;
		}
	}
}

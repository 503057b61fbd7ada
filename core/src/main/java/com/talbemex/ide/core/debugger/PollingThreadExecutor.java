package com.talbemex.ide.core.debugger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A {@link AbstractPollingThread} executor.
 *
 */
public class PollingThreadExecutor {

    protected ExecutorService executorService;
    protected AbstractPollingThread pollingThread;

    /**
     * Sets the polling thread and starts the executor.
     *
     * @param pollingThread the {@link AbstractPollingThread} to run.
     */
    public void startPolling(AbstractPollingThread pollingThread) {
        this.pollingThread = pollingThread;
        // The thread is marked as polling before it is submitted, so isPolling() is already true
        // when this method returns.
        pollingThread.startPolling();

        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(pollingThread);
    }

    /**
     * Stops the thread and the executor service.
     */
    public void stopPolling() {
        if (pollingThread != null) {
            // The thread's flag is cleared first. shutdownNow then interrupts it if it is blocked.
            // Both checks allow a stop before any start.
            pollingThread.stopPolling();
        }

        if (executorService != null) {
            executorService.shutdownNow();
        }
    }

    /**
     * Checks if the polling thread is running.
     *
     * @return the running status.
     */
    public boolean isPolling() {
        return pollingThread != null && pollingThread.isPolling();
    }
}

/*
 * Runnable that repeatedly asks the debugger client to resume, sleeping between calls, until the
 * client terminates, polling is switched off or TIMEOUT passes. The flag is an AtomicBoolean so
 * another thread can stop the loop. It starts false, so without startPolling the loop exits after
 * one pass. On timeout or failure the session is closed, and subclasses show the error.
 */
package com.talbemex.ide.core.debugger;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractPollingThread implements Runnable {
    /**
     * Thirty minutes (1,800,000 ms); with WAIT_TIME of 5,000 ms that allows roughly 360 resume
     * calls.
     */
    public static final long TIMEOUT = 1800000l;
    public static final long WAIT_TIME = 5000l;
    
    protected DebuggerClient client;
    protected AtomicBoolean polling = new AtomicBoolean(false);

    public AbstractPollingThread(final DebuggerClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            boolean timedout = false;
            long start = System.currentTimeMillis();

            do {
                if (!client.isTerminated()) {
                    resume();

                    Thread.sleep(WAIT_TIME);
                }

                // Measured after the sleep, so the loop can overrun TIMEOUT by up to one wait.
                timedout = System.currentTimeMillis() - start > TIMEOUT;
            } while (!client.isTerminated() && polling.get() && !timedout);

            // If the client already terminated, the session ended on its own and no error is
            // shown.
            if (timedout && !client.isTerminated()) {
                /**
                 * Allow concrete class to display this error
                 */
                displayTimedOutError();

                endSession();
            }
        } catch (InterruptedException ex) {
            // Ignore; polling was interrupted
        } catch (Exception ex) {
            if (!client.isTerminated()) {
                endSession();
            }

            /**
             * Have the concrete class display this exception
             */
            displayException(ex);
        }
    }

    protected void resume() {
        client.resume();
    }

    protected void endSession() {
        client.close();
    }

    public boolean isPolling() {
        return polling.get();
    }

    public void startPolling() {
        polling.set(true);
    }

    public void stopPolling() {
        polling.set(false);
    }
    
    /**
     * Allow the concrete class to display this exception
     */
    protected abstract void displayException(Exception ex);

    /**
     * Allow the concrete class to display timed out error
     */
    protected abstract void displayTimedOutError();
}

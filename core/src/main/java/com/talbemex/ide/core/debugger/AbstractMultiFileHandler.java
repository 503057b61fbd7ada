/*
 * Handles debugger responses for a multi-file session by keeping a polling thread running while
 * the debugger is idle. onSuccess drives it: an idle response with no polling active resets the
 * stack frame and starts a new thread from createNewPollingThread. A non-idle RESUME while polling
 * stops that thread and runs initializeExpressions once. terminated stops polling when the session
 * ends.
 */
package com.talbemex.ide.core.debugger;

import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;

public abstract class AbstractMultiFileHandler implements IHandler {
    protected PollingThreadExecutor executor = new PollingThreadExecutor();
    /**
     * Set after the first non-idle resume, so initializeExpressions runs at most once per handler.
     */
    protected boolean initializedExpressions;
    
    /**
     * Initialization failures are passed on to the caller
     */
    @Override
    public abstract void initialize() throws Exception;
    
    /**
     * To be implemented by concrete class
     */
    protected abstract void resetStackframe();
    
    /**
     * To be implemented by concrete class
     */
    protected abstract void postProcessMultiFileAttach();
    
    /**
     * To be implemented by concrete class
     */
    protected abstract void initializeExpressions();
    
    @Override
    public boolean isPolling() {
        return executor.isPolling();
    }
    
    protected void startPolling() {
        executor.startPolling(createNewPollingThread());
    }

    protected abstract AbstractPollingThread createNewPollingThread();

    protected void stopPolling(boolean isSessionEnding) {
        executor.stopPolling();
    }

    @Override
    public boolean onSuccess(DebuggerResponse response) throws Exception {
        if (!response.isSessionEnding()) {
            // Checked before the type dispatch, so an idle response of any type can start polling;
            // the isPolling check keeps it from being started again while running.
            if (response.isIdle() && !executor.isPolling()) {
                resetStackframe();

                startPolling();
            }
            if (response.getType() == DebuggerOperationType.MULTIFILE_ATTACH) {
                postProcessMultiFileAttach();

                return true;
            } else if (response.getType() == DebuggerOperationType.RESUME) {
                // A non-idle resume means the debugger has stopped somewhere, so polling ends
                // here.
                if (executor.isPolling() && !response.isIdle()) {
                    stopPolling(false);

                    if (!initializedExpressions) {
                        initializeExpressions();

                        initializedExpressions = true;
                    }
                }
                
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void terminated() {
        stopPolling(true);
    }
}

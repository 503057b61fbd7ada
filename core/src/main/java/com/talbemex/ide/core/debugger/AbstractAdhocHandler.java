package com.talbemex.ide.core.debugger;

import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;

/**
 * Handler for ad hoc, resume and first-breakpoint responses; it never polls, so isPolling is
 * always false and terminated has nothing to stop.
 */
public abstract class AbstractAdhocHandler implements IHandler {
    
    /**
     * Initialization failures are passed on to the caller
     */
    @Override
    public abstract void initialize() throws Exception;
    
    /**
     * To be implemented by the concrete class
     */
    protected abstract void postProcessAdhoc();
    
    /**
     * To be implemented by the concrete class
     */
    protected abstract void postProcessResume(DebuggerResponse response) throws Exception;
    
    /**
     * To be implemented by the concrete class
     */
    protected abstract void postProcessFirstBreakpoint() throws Exception;
    
    @Override
    public boolean onSuccess(DebuggerResponse response) throws Exception {
        // A response that ends the session is never post-processed and returns false, whatever its
        // type.
        if (!response.isSessionEnding()) {
            if (response.getType() == DebuggerOperationType.ADHOC) {
                postProcessAdhoc();
                return true;
            } else if (response.getType() == DebuggerOperationType.RESUME) {
                postProcessResume(response);
                return true;
            } else if (response.getType() == DebuggerOperationType.GO
                    && "FIRST_BREAKPOINT".equals(response.getId())) {
                postProcessFirstBreakpoint();
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void terminated() {
        // Do nothing
    }
    
    @Override
    public boolean isPolling() {
        return false;
    }
}

/*
 * Polls the debug client for one SuiteScript thread, clears the focused stack frame before each
 * resume, and sends session end, errors and timeouts to the owning debug target.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.AbstractPollingThread;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.status.ReportStatus;
import com.talbemex.ide.util.ILogConsole;

public class MultiFileHandlerPollingThread extends AbstractPollingThread {

    protected SuiteScriptThread thread;

    /**
     * Creates a MultiFileHandlerPollingThread
     *
     * @param thread the SuiteScriptThread
     */
    public MultiFileHandlerPollingThread(SuiteScriptThread thread) {
        super(thread.getClient());
        this.thread = thread;
    }

    @Override
    protected void resume() {
        // The focused frame is dropped before resuming, so stale frame data is not shown while the
        // script runs.
        thread.defocusStackframe();
        super.resume();
    }

    /**
     * Assumes the thread's debug target is a SuiteScriptDebugTarget.
     */
    protected void endSession() {
        ((SuiteScriptDebugTarget) thread.getDebugTarget()).endSession();
    }

    protected void displayException(Exception e) {
        ReportStatus.error(e);
    }

    protected void displayTimedOutError() {
        ((SuiteScriptDebugTarget) thread.getDebugTarget()).getLogManager().log(ILogConsole.Type.ERROR, DebuggerMessages.msg_polling_timed_out);
    }

}

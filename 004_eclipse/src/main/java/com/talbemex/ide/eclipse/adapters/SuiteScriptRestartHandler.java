package com.talbemex.ide.eclipse.adapters;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.util.Log;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;
import org.eclipse.debug.core.commands.IRestartHandler;

/**
 * The Debug view's Restart of a SuiteScript debug target: the target is marked as a restart and
 * terminated, and InstanceManager launches its configuration again once the session has ended.
 */
public class SuiteScriptRestartHandler implements IRestartHandler {

    public void canExecute(IEnabledStateRequest request) {
        boolean enabled = request.getElements().length > 0;
        for (Object element : request.getElements()) {
            enabled &= element instanceof SuiteScriptDebugTarget && ((SuiteScriptDebugTarget) element).canTerminate();
        }
        request.setEnabled(enabled);
        request.done();
    }

    public boolean execute(IDebugCommandRequest request) {
        for (Object element : request.getElements()) {
            SuiteScriptDebugTarget target = (SuiteScriptDebugTarget) element;
            try {
                target.setRestart(true);
                target.terminate();
            } catch (CoreException e) {
                Log.error(e);
                request.setStatus(e.getStatus());
            }
        }
        request.done();
        return false;
    }
}

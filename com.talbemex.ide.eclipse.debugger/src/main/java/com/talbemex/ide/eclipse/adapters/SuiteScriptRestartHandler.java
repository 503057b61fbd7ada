package com.talbemex.ide.eclipse.adapters;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;
import org.eclipse.debug.core.commands.IRestartHandler;
import org.eclipse.debug.core.model.IDebugElement;

/**
 * The Debug view's Restart of a SuiteScript debug target, or of its stack frame (selecting a
 * suspended target selects its top frame): the target is marked as a restart and terminated, and
 * InstanceManager launches its configuration again once the session has ended.
 */
public class SuiteScriptRestartHandler implements IRestartHandler {

    public void canExecute(IEnabledStateRequest request) {
        // With no elements Restart is disabled. A single element with no terminable SuiteScript
        // target disables it for the whole request.
        boolean enabled = request.getElements().length > 0;
        for (Object element : request.getElements()) {
            SuiteScriptDebugTarget target = getTarget(element);
            enabled &= target != null && target.canTerminate();
        }
        request.setEnabled(enabled);
        request.done();
    }

    public boolean execute(IDebugCommandRequest request) {
        // A set, so several selected frames of one target restart that target once, in selection
        // order.
        Set<SuiteScriptDebugTarget> targets = new LinkedHashSet<SuiteScriptDebugTarget>();
        for (Object element : request.getElements()) {
            targets.add(getTarget(element));
        }
        for (SuiteScriptDebugTarget target : targets) {
            try {
                // The flag is set before terminating so that it is already in place when the
                // session ends.
                target.setRestart(true);
                target.terminate();
            } catch (CoreException e) {
                Log.error(e);
                // A failure is recorded and the remaining targets are still restarted. The last
                // failure's status is the one kept.
                request.setStatus(e.getStatus());
            }
        }
        request.done();
        return false;
    }

    protected SuiteScriptDebugTarget getTarget(Object element) {
        // Elements that are not debug elements, or belong to another model, give null.
        Object target = element instanceof IDebugElement ? ((IDebugElement) element).getDebugTarget() : null;
        return target instanceof SuiteScriptDebugTarget ? (SuiteScriptDebugTarget) target : null;
    }
}

/*
 * Base type for the SuiteScript debug model elements: it ties each element to its debug target
 * under a fixed model identifier and gives subclasses the target's debugger client and the
 * platform breakpoint manager.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.DebuggerClient;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * Base class of the SuiteScript debug elements.
 */
public class SuiteScriptDebugElement extends DebugElement {

    public SuiteScriptDebugElement(IDebugTarget target) {
        super(target);
    }

    @Override
    public String getModelIdentifier() {
        return "com.talbemex.ide.eclipse.debugger.suiteScript.debugModel";
    }

    public DebuggerClient getClient() {
        // The cast requires the element to have been built with a SuiteScriptDebugTarget; any
        // other IDebugTarget fails here with a ClassCastException.
        return getSuiteScriptDebugTarget().getClient();
    }

    protected SuiteScriptDebugTarget getSuiteScriptDebugTarget() {
        return (SuiteScriptDebugTarget) getDebugTarget();
    }

    protected IBreakpointManager getBreakpointManager() {
        DebugPlugin plugin = DebugPlugin.getDefault();
        // Returns null when the debug plugin is not available, so callers must check the result.
        if (plugin == null) {
            return null;
        }
        return plugin.getBreakpointManager();
    }
}

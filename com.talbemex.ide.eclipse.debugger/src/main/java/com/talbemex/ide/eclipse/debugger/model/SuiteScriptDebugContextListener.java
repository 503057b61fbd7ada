/*
 * Reacts to debug-context changes from the debug views and to debugger responses. On each
 * activation event, debugContextChanged first asks the thread of a selected debug target to
 * refocus its stack frame. It then sets the DEBUGGER_ACTIVE system property to "true" when the
 * single selected element adapts to a SuiteScript stack frame, and to "false" for other selections
 * that come with a workbench part. Responses that report completion or termination also reset the
 * property to "false", so two independent paths write this property.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.IDebuggerListener;
import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * {@link IDebugContextListener} for the debug views.
 * This listener propagates thread selection updates to the thread.
 * The thread will focus the corresponding stackframe in the model.
 * It also keeps the debugger active system property up to date.
 */
public class SuiteScriptDebugContextListener implements IDebugContextListener, IDebuggerListener {

    /**
     * System property key; only start and end write it here, and only with the strings "true" or
     * "false".
     */
    public static final String DEBUGGER_ACTIVE = "com.talbemex.ide.eclipse.debugger.debuggerActive";

    protected SuiteScriptDebugTarget debugTarget;

    @Override
    public void debugContextChanged(DebugContextEvent event) {
        // The view update runs before the property update, and each one examines the same event on
        // its own.
        updateDebugView(event);
        updateSystemProperty(event);
    }

    protected void updateDebugView(DebugContextEvent event) {
        // The provider's active context is read here, not the event's context; only a
        // TreeSelection with the ACTIVATED bit set counts, so events that carry other flags alone
        // are ignored.
        ISelection selection = event.getDebugContextProvider().getActiveContext();
        // listen only to Debug View selection
        if (selection instanceof TreeSelection && (event.getFlags() & DebugContextEvent.ACTIVATED) > 0) {
            TreeSelection select = (TreeSelection) selection;
            Object element = select.getFirstElement();
            // Only a debug target as the first element triggers a refocus; selecting a thread or
            // frame element does nothing here.
            if (element instanceof SuiteScriptDebugTarget) {
                SuiteScriptDebugTarget target = (SuiteScriptDebugTarget) element;
                SuiteScriptThread thread = target.getThread();
                // A target without a thread is skipped.
                if (thread != null) {
                    thread.focusStackframe();
                }
            }
        }
    }
    
    protected void updateSystemProperty(DebugContextEvent event) {
        if ((event.getFlags() & DebugContextEvent.ACTIVATED) > 0) {
            // With no workbench part the property is left unchanged rather than reset.
            IWorkbenchPart part = event.getDebugContextProvider().getPart();
            if (part != null) {
                ISelection selection = event.getContext();
                if (selection instanceof IStructuredSelection) {
                    IStructuredSelection ss = (IStructuredSelection) selection;
                    // Empty selections and multi-selections fall through to end(), as do elements
                    // that are not adaptable and frames of other debug models.
                    if (ss.size() == 1) {
                        Object element = ss.getFirstElement();
                        if (element instanceof IAdaptable) {
                            IStackFrame frame = ((IAdaptable) element).getAdapter(IStackFrame.class);
                            if (frame != null && frame instanceof SuiteScriptStackFrame) {
                                start();
                                return;
                            }
                        }
                    }
                }
                // Reached for every activated event with a part whose selection is not exactly one
                // SuiteScript frame.
                end();
            }
        }
    }
    
    protected void end() {
        System.setProperty(DEBUGGER_ACTIVE, "false");
    }
    
    protected void start() {
        System.setProperty(DEBUGGER_ACTIVE, "true");
    }
    
    @Override
    public void onError(DebuggerRequest request, Exception exception) {
    }

    @Override
    public void onSuccess(DebuggerResponse response) {
        // Either flag marks the session as over; other responses leave the property alone.
        if (response.isCompleted() || response.isTerminated()) {
            end();
        }
    }
}

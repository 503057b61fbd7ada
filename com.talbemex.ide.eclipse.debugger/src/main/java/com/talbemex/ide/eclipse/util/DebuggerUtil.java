package com.talbemex.ide.eclipse.util;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.ui.DebugUITools;

/**
 * Access to the SuiteScript debug session selected in the debug views.
 */
public class DebuggerUtil {

    /**
     * Returns the SuiteScript debug target of the current debug context, or null when nothing or
     * an element of another debugger is selected.
     */
    public static SuiteScriptDebugTarget getDebugTarget() {
        IAdaptable context = DebugUITools.getDebugContext();
        if (context != null) {
            // A selected element such as a thread or frame may not adapt to a target directly. In
            // that case, its own debug target is used.
            IDebugTarget target = context.getAdapter(IDebugTarget.class);
            if (target == null) {
                IDebugElement element = context.getAdapter(IDebugElement.class);
                if (element != null) {
                    target = element.getDebugTarget();
                }
            }
            // The instanceof check also rejects a null target, so targets of other debuggers give
            // null.
            if (target instanceof SuiteScriptDebugTarget) {
                return (SuiteScriptDebugTarget) target;
            }
        }
        return null;
    }

    /**
     * Returns the stack frame of the current debug context, or null when no frame is selected.
     */
    public static IStackFrame getFrame() {
        IAdaptable context = DebugUITools.getDebugContext();
        if (context != null) {
            return context.getAdapter(IStackFrame.class);
        }
        return null;
    }

    /**
     * Whether breakpoints can be set in files with the given extension (without the dot):
     * SuiteScript files end in .js or .ss.
     */
    public static boolean isValidExtension(String extension) {
        // The comparison is case-sensitive: "JS" or null gives false.
        return "js".equals(extension) || "ss".equals(extension); //$NON-NLS-1$ //$NON-NLS-2$
    }
}

package com.talbemex.ide.eclipse.debugger;

import com.talbemex.ide.util.Log;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    // The plug-in ID
    public static final String PLUGIN_ID = "com.talbemex.ide.eclipse.debugger";//$NON-NLS-1$

    /**
     * Id of the standard Eclipse debug perspective.
     */
    public static final String DEBUG_PERSPECTIVE_ID = "org.eclipse.debug.ui.DebugPerspective";//$NON-NLS-1$

    /**
     * The marker, model and launch ids are all derived from PLUGIN_ID, so changing PLUGIN_ID
     * changes every one of them.
     */
    public static final String MARKER_TYPE_LINE_BREAKPOINT = PLUGIN_ID
            + ".markerType.lineBreakpoint";

    public static final String MARKER_TYPE_WATCHPOINT = PLUGIN_ID
            + ".markerType.watchpoint";

    public static final String DEBUG_MODEL_ID = PLUGIN_ID
            + ".suiteScript.debugModel";

    public static final String LAUNCH_CONFIGURATION_TYPE_ID = PLUGIN_ID
            + ".suiteScript.launchType";

    /**
     * Launch attribute keys are namespaced under DEBUG_MODEL_ID.
     */
    public static final String ATTR_VERSION = DEBUG_MODEL_ID + ".ATTR_VERSION";

    public static final String ATTR_XML_CONFIG = DEBUG_MODEL_ID
            + ".ATTR_XML_CONFIG";

    /** Debugger polling system property name */
    public static final String DEBUGGER_POLLING = "com.talbemex.ide.eclipse.debugger.debuggerPolling";

    /** Mode name for the adhoc file */
    public static final String MODE_ADHOC = "adhoc";

    /** Mode name for a multi-file */
    public static final String MODE_MULTI_FILE = "multifile";

    // The shared instance
    protected static Activator plugin;

    /**
     * The constructor
     */
    public Activator() {
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The shared instance is set only after super.start succeeds and is cleared before
        // super.stop. getDefault returns null outside that window.
        Activator.plugin = this;
        Log.info("SuiteScript debugger started.");
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        Activator.plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        // Throws NullPointerException when the plug-in is not started, because getDefault is then
        // null.
        return getDefault().getWorkbench().getActiveWorkbenchWindow();
    }
}

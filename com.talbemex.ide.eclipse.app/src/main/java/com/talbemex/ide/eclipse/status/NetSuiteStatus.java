package com.talbemex.ide.eclipse.status;

import com.talbemex.ide.eclipse.app.Activator;

import org.eclipse.core.runtime.Status;

/**
 * A status of the plug-in that carries the title of the dialog it is shown in.
 */
public class NetSuiteStatus extends Status {

    protected final String title;

    /**
     * The plug-in id is always Activator.PLUGIN_ID; the title is kept apart because Status has no
     * field for it.
     */
    public NetSuiteStatus(int severity, String title, String msg, Throwable t) {
        super(severity, Activator.PLUGIN_ID, msg, t);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

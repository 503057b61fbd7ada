/*
 * Builds a status object that carries a title and hands it to the workbench status manager with a
 * chosen style. The two error helpers ask for the status to be both shown and logged, while the
 * info helper only shows it and attaches no throwable.
 */
package com.talbemex.ide.eclipse.status;

import com.talbemex.ide.util.ErrorUtil;
import com.talbemex.ide.util.Log;

import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Helper for reporting statuses to a user.
 */
public class ReportStatus extends Log {

    /**
     * Passes the status to the status manager, handled with the given style.
     */
    public static void status(int severity, String title, String msg, Throwable t, int style) {
        // The title travels inside the status object, so a handler such as StatusHandler can read
        // it back for the dialog caption.
        final Status status = new NetSuiteStatus(severity, title, msg, t);
        StatusManager.getManager().handle(status, style);
    }

    public static void showError(String title, Exception e) {
        // The message text is derived from the exception by ErrorUtil, and the exception itself is
        // still attached to the status.
        status(Status.ERROR, title, ErrorUtil.getMessage(e), e, StatusManager.SHOW | StatusManager.LOG);
    }

    public static void showError(String title, String msg, Exception e) {
        status(Status.ERROR, title, msg, e, StatusManager.SHOW | StatusManager.LOG);
    }

    public static void showInfo(String title, String msg) {
        status(Status.INFO, title, msg, null, StatusManager.SHOW);
    }
}

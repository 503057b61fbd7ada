/*
 * Workbench error handler that turns a status into a scrollable message dialog, a log entry, or
 * both, according to the style bits. handle() shows the dialog when BLOCK or SHOW is set, running
 * it directly on a UI thread or through a blocking syncExec from any other thread. It then records
 * and logs the status when LOG is set. showStatusAdapter falls back to logging alone when the
 * workbench is not running, takes the caption from a titled status if there is one, and maps the
 * severity to a dialog icon.
 */
package com.talbemex.ide.eclipse.status;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.eclipse.dialog.ScrollableMessageDialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.statushandlers.WorkbenchErrorHandler;

/**
 * Workbench status handler. Shows statuses in a dialog and logs them, depending on the style.
 */
public class StatusHandler extends WorkbenchErrorHandler {

    @Override
    public void handle(final StatusAdapter statusAdapter, int style) {
        if ((style & StatusManager.BLOCK) == StatusManager.BLOCK
                || (style & StatusManager.SHOW) == StatusManager.SHOW) {
            // Display.getCurrent() is non-null only on a UI thread, so other threads must hand the
            // dialog to the display thread. syncExec waits for it, so with SHOW and LOG both set
            // the status is shown first and logged afterwards.
            if (Display.getCurrent() != null) {
                showStatusAdapter(statusAdapter, true);
            } else {
                Display.getDefault().syncExec(new Runnable() {

                    @Override
                    public void run() {
                        showStatusAdapter(statusAdapter, true);
                    }
                });
            }
        }

        if ((style & StatusManager.LOG) == StatusManager.LOG) {
            // The status is registered with the manager as logged and is also written to the
            // workbench log.
            StatusManager.getManager().addLoggedStatus(statusAdapter.getStatus());
            WorkbenchPlugin.getDefault().getLog().log(statusAdapter.getStatus());
        }
    }

    /**
     * Shows information from the status adapter in a message dialog. If the workbench is not running, the status is
     * only logged.
     *
     * @param statusAdapter
     *            The status to show
     * @param modal
     *            Not used; the dialog is always shown
     */
    protected void showStatusAdapter(final StatusAdapter statusAdapter, boolean modal) {
        if (!PlatformUI.isWorkbenchRunning()) {
            WorkbenchPlugin.log(statusAdapter.getStatus());
            return;
        }
        String title = Messages.lbl_dialog_netsuite;
        IStatus status = statusAdapter.getStatus();
        // Only the titled subclass built by ReportStatus supplies its own caption; any other
        // status keeps the default label.
        if (status instanceof NetSuiteStatus) {
            title = ((NetSuiteStatus) status).getTitle();
        }
        // Only ERROR and INFO get an icon. Every other severity, for example WARNING, falls
        // through to NONE and shows a plain dialog.
        int type = MessageDialog.NONE;
        switch (status.getSeverity()) {
        case IStatus.ERROR:
            type = MessageDialog.ERROR;
            break;
        case IStatus.INFO:
            type = MessageDialog.INFORMATION;
            break;
        default:
            break;
        }

        // Button index 0, the single OK label, is the default button. The status exception is
        // handed to the dialog and is null for info messages.
        final ScrollableMessageDialog dialog = new ScrollableMessageDialog(Display.getDefault().getActiveShell(),
                title, null, status.getMessage(), type, new String[] { Messages.lbl_btn_ok }, 0,
                status.getException());
        dialog.create();
        dialog.open();
    }
}

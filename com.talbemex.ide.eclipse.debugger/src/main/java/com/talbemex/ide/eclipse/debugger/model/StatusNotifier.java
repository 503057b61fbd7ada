/*
 * Shows debugger status on the status line of the active editor or view, noting the time of a
 * START event and reporting the elapsed milliseconds on any later event.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.DebuggerStatusEventType;
import com.talbemex.ide.core.debugger.IDebuggerStatusListener;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class StatusNotifier implements IDebuggerStatusListener {

    /**
     * Time of the last START event in milliseconds, which later events subtract from the current
     * time.
     */
    protected Long start;

    protected void status(final String message) {
        // asyncExec queues the update on the UI thread without blocking the caller, so the message
        // appears after onEvent returns.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                IWorkbench wb = PlatformUI.getWorkbench();
                if (wb != null) {
                    IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
                    if (win != null) {
                        IWorkbenchPage page = win.getActivePage();
                        if (page != null) {
                            IWorkbenchPart part = page.getActivePart();
                            if (part != null) {
                                IActionBars actionBars = null;
                                // Editors expose their action bars through the editor site, and
                                // views through an IViewSite; any other part gets no message.
                                if (part instanceof IEditorPart) {
                                    IEditorPart p =  (IEditorPart) part;
                                    IEditorSite s = p.getEditorSite();
                                    actionBars = s.getActionBars();
                                } else {
                                    IWorkbenchPartSite site = part.getSite();
                                    if (site instanceof IViewSite) {
                                        IViewSite vs = (IViewSite) site;
                                        actionBars = vs.getActionBars();
                                    }
                                }
                                if (actionBars != null) {
                                    IStatusLineManager statusLineManager = actionBars.getStatusLineManager();
                                    if (statusLineManager != null) {
                                        statusLineManager.setMessage(message);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onEvent(DebuggerStatusEventType type, Object source) {
        if (type == DebuggerStatusEventType.START) {
            // A START event records the time, so an event at 1000 ms followed by another at 1450
            // ms reports 450.
            start = System.currentTimeMillis();
            status(DebuggerMessages.msg_status_start);
        }  else {
            Long end = System.currentTimeMillis() - start;
            status(DebuggerMessages.bind(DebuggerMessages.msg_status_end, new String[] {String.valueOf(end)}));
        }
    }

}

/*
 * Copies the debug client's session id to the system clipboard. The same class serves as editor,
 * object, view and window action delegate and as a command handler. execute and runWithEvent both
 * end in run, so every route copies the id the same way. run does nothing unless the debugger
 * polling system property is exactly "true". isEnabled instead checks only for a debug target
 * whose client is not terminated.
 */
package com.talbemex.ide.eclipse.debugger;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.util.DebuggerUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class CopyJSessionIdAction implements IEditorActionDelegate,
        IObjectActionDelegate, IActionDelegate2, IViewActionDelegate,
        IWorkbenchWindowActionDelegate, IHandler {

    /**
     * Set through setActivePart and setActiveEditor; run does not read these fields.
     */
    protected IWorkbenchPart targetpart = null;
    protected IWorkbenchWindow window = null;
    protected IAction action = null;

    public void run(IAction action) {
        // If the property is absent or holds any value other than "true", run returns without
        // copying.
        if (!"true".equals(System.getProperty(Activator.DEBUGGER_POLLING))) {
            return;
        }

        SuiteScriptDebugTarget target = DebuggerUtil.getDebugTarget();
        if (target != null) {
            final String id = target.getClient().getJSessionId();
            // A null or empty session id, judged by StringUtils.isEmpty, copies nothing.
            if (!StringUtils.isEmpty(id)) {
                final Display display = Display.getDefault();
                // The clipboard is written on the display thread, posted asynchronously, as SWT
                // requires for widget access.
                display.asyncExec(new Runnable() {
                    public void run() {
                        // A new Clipboard is created for each copy, and the id is the only
                        // content, sent as plain text.
                        Clipboard cb = new Clipboard(display);
                        TextTransfer textTransfer = TextTransfer.getInstance();
                        cb.setContents(new Object[] {
                                id
                        }, new Transfer[] {
                                textTransfer
                        });
                    }
                });
            }
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {

    }

    public void addHandlerListener(IHandlerListener listener) {
    }

    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The action argument is not used by run, so null is passed; the handler result is always
        // null.
        run(null);
        return null;
    }

    public boolean isEnabled() {
        SuiteScriptDebugTarget target = DebuggerUtil.getDebugTarget();
        // Does not check the polling property, so the command can show as enabled while run copies
        // nothing.
        return (target != null)
                && (target.getClient() != null)
                && !target.getClient().isTerminated();
    }

    public boolean isHandled() {
        // Always reports itself as handled, whatever the debug state.
        return true;
    }

    public void removeHandlerListener(IHandlerListener listener) {
    }

    public void init(IWorkbenchWindow window) {

    }

    public void init(IViewPart view) {

    }

    public void dispose() {

    }

    public void init(IAction action) {
        // Only the action is kept; no part is recorded here.
        setAction(action);
    }

    public void runWithEvent(IAction action, Event event) {
        run(action);
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        this.setTargetpart(targetPart);
        this.setAction(action);
    }

    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        this.setTargetpart(targetEditor);
        this.setAction(action);
    }

    /**
     * @param action the action to set
     */
    protected void setAction(IAction action) {
        this.action = action;
    }

    public IWorkbenchPart getTargetpart() {
        return targetpart;
    }

    public IWorkbenchWindow getWindow() {
        return window;
    }

    public IAction getAction() {
        return action;
    }

    /**
     * @return the targetpart
     */
    protected IWorkbenchPart getTargetPart() {
        return targetpart;
    }

    /**
     * @param targetpart the targetpart to set
     */
    protected void setTargetpart(IWorkbenchPart targetpart) {
        this.targetpart = targetpart;
    }
}

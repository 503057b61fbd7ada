/*
 * Sets up a temporary run-to-line breakpoint and removes it again once the program stops there.
 * The constructor creates the marker. install first asks the debug target's file tracker whether
 * the line can break and whether a breakpoint already sits there. It then either reports an
 * invalid line, just resumes, or records itself on the tracker and installs through the
 * superclass. createRequest and clearRequest send matching add and remove calls to the debug
 * client. When hit, notifyThread suspends the single thread and removes the breakpoint, which also
 * clears the tracker's run-to-line slot.
 */
package com.talbemex.ide.eclipse.breakpoints;

import com.talbemex.ide.eclipse.debugger.Activator;
import com.talbemex.ide.eclipse.debugger.model.FileInformation;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptThread;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IThread;

public class SuiteScriptRunToLineBreakpoint extends SuiteScriptLineBreakpoint {

    public SuiteScriptRunToLineBreakpoint(final IFile resource,
            final int lineNumber) throws DebugException {
        // The workspace-portable full path becomes the key for every file tracker lookup in
        // install and createRequest.
        this.filename = resource.getFullPath().toPortableString();
        // The marker attributes are set inside a workspace runnable that runs under the resource's
        // marker rule, so they are applied as one workspace operation.
        IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
            public void run(IProgressMonitor monitor) throws CoreException {
                // The marker is created on the workspace root, not on the file, so the file is
                // identified only through the filename field.
                IMarker marker = ResourcesPlugin.getWorkspace().getRoot()
                        .createMarker(Activator.MARKER_TYPE_LINE_BREAKPOINT);
                setMarker(marker);
                marker.setAttribute(IBreakpoint.ENABLED, Boolean.TRUE);
                marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
                marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
                // Flags this temporary breakpoint as unregistered.
                setRegistered(false);
            }
        };
        run(getMarkerRule(resource), runnable);
    }

    @Override
    public boolean isRunToLineBreakpoint() {
        return true;
    }

    @Override
    public void install(SuiteScriptDebugTarget debugTarget, boolean sendRequest)
            throws Exception {
        // check and see if this is a breakable line
        FileInformation fi = debugTarget.getFileTracker()
                .getFileInformation(filename);
        // A file unknown to the tracker (null FileInformation) skips the breakable-line check and
        // goes on to install.
        if (fi != null && !fi.isBreakableLine(getLineNumber())) {
            debugTarget.invalidRunToLine(getLineNumber());
            return;
        }
        // If a breakpoint already exists at this line, nothing new is installed; the target is
        // resumed and the existing breakpoint is left to stop there.
        if (!debugTarget.getFileTracker().isExistingBreakpoint(filename,
                getLineNumber())) {
            // The tracker records this breakpoint before the superclass install runs.
            debugTarget.getFileTracker().setRunToLineBreakpoint(this);
            super.install(debugTarget, sendRequest);
        } else {
            debugTarget.resume();
        }
    }

    @Override
    public void remove(SuiteScriptDebugTarget debugTarget) throws Exception {
        // The superclass removal runs first, then the tracker's run-to-line slot is cleared.
        super.remove(debugTarget);
        debugTarget.getFileTracker().clearRunToBreakpoint();
    }

    @Override
    protected void createRequest(SuiteScriptDebugTarget debugTarget)
            throws Exception {
        // In adhoc mode fileId and hashcode are not reloaded from the tracker; the values they
        // already hold are sent as they are.
        if (!debugTarget.isAdhocMode()) {
            FileInformation fi = debugTarget.getFileTracker()
                    .getFileInformation(filename);
            // Outside adhoc mode the file must already be known to the tracker.
            assert fi != null;
            this.fileId = fi.getId();
            this.hashcode = fi.getHashcode();
        }
        debugTarget.getClient()
                .addRunToLineBreakpoint(fileId, hashcode, getLineNumber());
    }

    @Override
    protected void clearRequest(SuiteScriptDebugTarget debugTarget)
            throws Exception {
        // The same fileId, hashcode and line as createRequest are sent, so the removal names the
        // same breakpoint that was added.
        debugTarget.getClient()
                .removeRunToLineBreakpoint(fileId, hashcode, getLineNumber());
    }

    @Override
    public void notifyThread() {
        if (debugTarget != null) {
            try {
                IThread[] threads = debugTarget.getThreads();
                // Acts only when the target has exactly one thread; with any other count the
                // breakpoint stays installed.
                if (threads.length == 1) {
                    SuiteScriptThread thread = (SuiteScriptThread)threads[0];
                    thread.suspendedBy(this);
                    remove(debugTarget);
                }
            } catch (Exception e) {
                // Failures while suspending or removing are logged and not rethrown.
                Log.error(e);
            }
        }
    }
}

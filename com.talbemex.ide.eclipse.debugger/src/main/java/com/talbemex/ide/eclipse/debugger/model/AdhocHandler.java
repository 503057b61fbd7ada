/*
 * Runs the target's current file as an ad hoc script and stops it at its breakpoints. initialize
 * gathers the breakpoint lines, hashes the script with SHA-1, sends the script to the thread and
 * registers the file with the tracker under ID -1. lines and hashcode are set only there, so it
 * must run before postProcessAdhoc, which sends them as breakpoints, and before postProcessResume,
 * which checks the stop line against them.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.AbstractAdhocHandler;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.eclipse.breakpoints.SuiteScriptLineBreakpoint;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.sourcelookup.SourceLocationType;
import com.talbemex.ide.util.FileUtil;
import com.talbemex.ide.util.ILogConsole;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;

public class AdhocHandler extends AbstractAdhocHandler {
    private final SuiteScriptDebugTarget target;
    private String runtimeVersion;
    private List<Integer> lines;
    private String hashcode;

    public AdhocHandler(SuiteScriptDebugTarget target, String runtimeVersion) {
        this.target = target;
        this.runtimeVersion = runtimeVersion;
    }

    /**
     * Returns the first line breakpoint of this debug model whose file the target accepts, or null
     * if there is none.
     */
    protected SuiteScriptLineBreakpoint getFirstBreakpoint() throws CoreException {
        IBreakpoint[] breakpoints = target.getBreakpointManager().getBreakpoints(target.getModelIdentifier());
        for (int i = 0; i < breakpoints.length; i++) {
            if (breakpoints[i] instanceof SuiteScriptLineBreakpoint) {
                String filename = ((SuiteScriptLineBreakpoint) breakpoints[i]).getFilename();
                if (target.isValidFile(filename, false)) {
                    return (SuiteScriptLineBreakpoint) breakpoints[i];
                }
            }
        }
        return null;
    }

    protected void postProcessResume(DebuggerResponse response) throws Exception {
        target.fireCreationEvent();
        Integer line = response.getStacktrace() != null ? response.getCurrentLine() : null;
        SuiteScriptLineBreakpoint firstBreakpoint = getFirstBreakpoint();
        // A null line, from a response with no stack trace, never counts as a hit.
        if (line != null && lines.contains(line)) {
            // ended up in the desired line
            target.getThread().suspendedBy(firstBreakpoint);
        } else if (firstBreakpoint != null) {
            // The thread is not at a breakpoint line yet, but a breakpoint exists, so the thread
            // runs to it instead of resuming freely.
            target.getThread().runToBreakpoint();
        } else {
            target.getThread().resume();
        }
        target.setInitialized(true);
        target.getLogManager().log(ILogConsole.Type.ACTION_REQUIRED, DebuggerMessages.msg_debugger_ready);
    }

    protected void postProcessAdhoc() {
        target.getClient().resume();
        target.initializeExpressions();
        target.getClient().addMultipleAdhocBreakpoints(hashcode, lines);
    }

    @Override
    public void initialize() throws Exception {
        String filename = target.getFile().getFullPath().toPortableString();
        lines = target.initializeBreakpoints(target.getBreakpointManager().getBreakpoints(), filename);
        // An empty list stops the start with a message asking for breakpoints first.
        if (lines.size() == 0) {
            throw new Exception(DebuggerMessages.msg_add_breakpoints_first);
        }
        String localFilename = target.getFile().getLocation().toPortableString();
        String jsScript = FileUtil.readTextFile(target.getFile().getContents());
        // The hash identifies this exact script text, and postProcessAdhoc sends it together with
        // the lines.
        hashcode = FileUtil.computeHash(jsScript.getBytes(), "SHA-1");
        target.getThread().adhoc(jsScript, runtimeVersion);
        target.getFileTracker().add(new FileInformation(-1, filename, localFilename, false, hashcode, lines,
                SourceLocationType.CURRENT_PROJECT));
    }

    /**
     * Expects getFirstBreakpoint to find a breakpoint; that method returns null when none is
     * valid.
     */
    protected void postProcessFirstBreakpoint() throws Exception {
        getFirstBreakpoint().notifyThread();
    }
}

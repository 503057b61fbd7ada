package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.data.StacktraceResponse;
import com.talbemex.ide.eclipse.sourcelookup.SourceLocationType;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

/**
 * One frame of the stack trace returned by the debugger. The frame id is its index in the stack
 * trace (0 is the innermost frame); variables and watches are kept by the thread per frame and
 * fetched lazily. Stepping and resuming are delegated to the thread.
 */
public class SuiteScriptStackFrame extends SuiteScriptDebugElement implements IStackFrame {

    protected final SuiteScriptThread thread;
    protected final StacktraceResponse stacktrace;
    protected final int frameId;
    /**
     * Workspace path of the source, the URL of an unknown file, or empty when there is no file id.
     */
    protected final String filename;
    /**
     * Debugger id of the file; -1 in adhoc mode, null when the server sent none.
     */
    protected final Integer fileId;
    /**
     * Number of lines of the local copy of the file; null when unknown.
     */
    protected final Integer numberOfLines;
    protected final SourceLocationType sourceType;

    /**
     * frameId is the frame's index in the thread's frame array, and it is sent back as the frame
     * id of SWITCHFRAME and LOADPROPERTIES requests.
     */
    public SuiteScriptStackFrame(SuiteScriptThread thread, StacktraceResponse stacktrace, int frameId, String filename,
            Integer fileId, Integer numberOfLines, SourceLocationType sourceType) {
        super(thread.getDebugTarget());
        this.thread = thread;
        this.stacktrace = stacktrace;
        this.frameId = frameId;
        this.filename = filename;
        this.fileId = fileId;
        this.numberOfLines = numberOfLines;
        this.sourceType = sourceType;
    }

    public int getFrameId() {
        return frameId;
    }

    public String getSourceName() {
        return filename;
    }

    public SourceLocationType getSourceType() {
        return sourceType;
    }

    public boolean isAdhocMode() {
        return getSuiteScriptDebugTarget().isAdhocMode();
    }

    @Override
    public IThread getThread() {
        return thread;
    }

    @Override
    public IVariable[] getVariables() throws DebugException {
        // Served from the thread's per-frame cache; a cache miss blocks on a SWITCHFRAME round
        // trip.
        return thread.getVariables(this);
    }

    @Override
    public boolean hasVariables() throws DebugException {
        // True whenever the thread is suspended, even if the frame turns out to have no variables.
        return thread.isSuspended();
    }

    /**
     * The line sent by the debugger; -1 (unknown) when none was sent or when it lies beyond the
     * end of the local copy of the file.
     */
    @Override
    public int getLineNumber() throws DebugException {
        Integer line = stacktrace.getLine();
        // Example: with a local copy of 40 lines, a debugger line of 52 gives -1 and a line of 40
        // is kept. Lines of 0 or below pass through unchanged.
        if (line == null || (numberOfLines != null && line > numberOfLines)) {
            return -1;
        }
        return line;
    }

    @Override
    public int getCharStart() throws DebugException {
        // -1 marks the character range as unknown, so only the line is used.
        return -1;
    }

    @Override
    public int getCharEnd() throws DebugException {
        return -1;
    }

    /**
     * The function name sent by the debugger, else the file name, followed by the line.
     */
    @Override
    public String getName() throws DebugException {
        String name = stacktrace.getName();
        if (StringUtils.isEmpty(name)) {
            // Only the last path segment is kept, so "/src/lib/util.js" gives "util.js". An empty
            // filename gives an empty name.
            name = FilenameUtils.getName(filename);
        }
        int line = getLineNumber();
        return line > 0 ? name + " : " + line : name;
    }

    @Override
    public IRegisterGroup[] getRegisterGroups() throws DebugException {
        return new IRegisterGroup[0];
    }

    @Override
    public boolean hasRegisterGroups() throws DebugException {
        return false;
    }

    /**
     * Stepping, resuming and terminating all act on the whole thread, so every frame of one thread
     * answers the same.
     */
    @Override
    public boolean canStepInto() {
        return thread.canStepInto();
    }

    @Override
    public boolean canStepOver() {
        return thread.canStepOver();
    }

    @Override
    public boolean canStepReturn() {
        return thread.canStepReturn();
    }

    @Override
    public boolean isStepping() {
        return thread.isStepping();
    }

    @Override
    public void stepInto() throws DebugException {
        thread.stepInto();
    }

    @Override
    public void stepOver() throws DebugException {
        thread.stepOver();
    }

    @Override
    public void stepReturn() throws DebugException {
        thread.stepReturn();
    }

    @Override
    public boolean canResume() {
        return thread.canResume();
    }

    @Override
    public boolean canSuspend() {
        return thread.canSuspend();
    }

    @Override
    public boolean isSuspended() {
        return thread.isSuspended();
    }

    @Override
    public void resume() throws DebugException {
        thread.resume();
    }

    @Override
    public void suspend() throws DebugException {
        thread.suspend();
    }

    @Override
    public boolean canTerminate() {
        return thread.canTerminate();
    }

    @Override
    public boolean isTerminated() {
        return thread.isTerminated();
    }

    @Override
    public void terminate() throws DebugException {
        thread.terminate();
    }
}

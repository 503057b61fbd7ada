/*
 * Models the single thread of a SuiteScript debug session and turns debugger responses into stack
 * frames and cached variables. onSuccess, called as a client listener, stores each relevant
 * response as currentResponse and fires suspend events on step results. getStackFrames then
 * rebuilds the frames lazily, only when currentResponse differs from the last response it used,
 * and caches locals and watches for the response's current frame. Variables and watches of other
 * frames are fetched on demand by get, which runs a SWITCHFRAME operation and then reads the
 * caches again. Resume and step commands fire resume events before sending the request to the
 * client, and resuming also empties the caches.
 */
package com.talbemex.ide.eclipse.debugger.model;

import com.talbemex.ide.core.debugger.IDebuggerListener;
import com.talbemex.ide.core.debugger.SynchronousOperation;
import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.core.debugger.data.LocalVariableResponse;
import com.talbemex.ide.core.debugger.data.StacktraceResponse;
import com.talbemex.ide.core.debugger.data.WatchResponse;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.sourcelookup.SourceLocationType;
import com.talbemex.ide.util.ILogConsole;
import com.talbemex.ide.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

/**
 * The thread of the debuggee.
 * Every element is considered as attached to this element until the debugger session is terminated.
 * It queries information and populates the model(thus the view) based on the stacktrace and currently focused
 * stacktrace.
 * It also updates the model on STEPPING features.
 * One of the important task of this class is to populate the model (variables, watches) lazily. And this populates only the 
 * corresponding variables and watches for the currently focused stackframe.
 * For every stackframe that is retrieved both variables and watches are populated. The populated variables can be
 * removed, to be recalculated, by calling {@link SuiteScriptThread#clear()} and {@link SuiteScriptThread#clear(Map map)}.
 * While the variables and watches are all calculated from property search, variables and watches are stored into two
 * different maps.
 * 
 * SuiteScriptThread is also receiver of the operations and populates new model based on response.
 * {@link SuiteScriptThread#onSuccess(DebuggerResponse response)} is of interest especially.
 * 
 */
public class SuiteScriptThread extends SuiteScriptDebugElement implements IThread, IDebuggerListener {

    public static final String UNEXPECTED_ERROR = "UNEXPECTED_ERROR";
    /**
     * Regex that captures the text before "$debugger.user#" and the digits after it, all inside
     * parentheses.
     */
    public static final String DEBUGGER_USER_LINE = "\\((.*)\\$debugger\\.user#(\\d*)\\)";

    /**
     * Breakpoint that caused the current suspension; suspendedBy sets it, and every response
     * stored by onSuccess resets it to null.
     */
    protected IBreakpoint breakpoint;
    protected boolean stepping;
    /**
     * Raw flag; isSuspended also requires the target not to be terminated.
     */
    protected boolean suspended;
    /**
     * Message of the last failed request; every resume event clears it.
     */
    protected String errorEvent;

    /**
     * Keyed by frame object, so an entry is found only with the frame instances of the current
     * stackFrames array; each map is locked on itself.
     */
    protected Map<IStackFrame, IVariable[]> variables = new HashMap<IStackFrame, IVariable[]>();
    protected Map<IStackFrame, IVariable[]> watches = new HashMap<IStackFrame, IVariable[]>();

    /**
     * Rebuilt by getStackFrames; an array index is also the frame id given to the populate
     * methods, so those ids must lie within this array.
     */
    protected IStackFrame[] stackFrames = new IStackFrame[0];
    /**
     * The last response used to build the stack frames.
     */
    protected DebuggerResponse lastResponse;
    /**
     * Starts as an empty response, so it can serve as a monitor and differs from the initially
     * null lastResponse; the object held here is also the monitor for reads and swaps.
     */
    protected DebuggerResponse currentResponse = new DebuggerResponse();

    public SuiteScriptThread(SuiteScriptDebugTarget target) {
        super(target);
        // Registering in the constructor lets onSuccess receive every response from then on.
        getSuiteScriptDebugTarget().getClient().addListener(this);
    }

    @Override
    public IStackFrame[] getStackFrames() throws DebugException {
        // When not suspended an empty array is returned, and the cached frames are kept for the
        // next suspension.
        if (isSuspended()) {
            synchronized (currentResponse) {
                // Frames are rebuilt at most once per response, so repeated calls from the views
                // reuse stackFrames.
                if (!currentResponse.equals(lastResponse)) {
                    lastResponse = currentResponse;
    
                    // if watches are updated and not the stacktrace
                    // do not update the model
                    // if breakpoints are clicked and not the stacktrace
                    // do not update the model
                    if (currentResponse.getType() != DebuggerOperationType.ADDWATCH
                            && currentResponse.getType() != DebuggerOperationType.BREAKPOINT
                            && currentResponse.getStacktrace() != null) {
                        // ADDWATCH and BREAKPOINT responses, and responses without a stack trace,
                        // still become lastResponse but leave the old frames and caches untouched.
                        int size = currentResponse.getStacktrace().size();
                        stackFrames = new IStackFrame[size];
                        // The caches are emptied because the frames are new objects, so keys from
                        // older frames would never match.
                        clear();
                        boolean isAdhoc = getSuiteScriptDebugTarget().isAdhocMode();
    
                        for (int i = 0; i < size; i++) {
                            StacktraceResponse stacktrace = currentResponse.getStacktrace().get(i);
                            Integer id = null;
                            // In adhoc mode every frame is looked up with id -1, whatever file id
                            // the stack trace reports.
                            if (isAdhoc) {
                                id = -1;
                            } else {
                                id = stacktrace.getFileIdAsInteger();
                            }
                            FileInformation fi = getSuiteScriptDebugTarget().getFileTracker().getFileInformation(id);
                            String filename = null;
                            SourceLocationType sourceType = null;
                            Integer numberOfLines = null;
                            if (fi == null) {
                                // For an unknown file with no id the name is empty and nothing is
                                // logged; with an id, the URL from the stack trace is used and a
                                // missing-source error is logged.
                                filename = id == null ? StringUtils.EMPTY : stacktrace.getUrl();
                                sourceType = SourceLocationType.UNKNOWN;
                                if (id != null) {
                                    getSuiteScriptDebugTarget().getLogManager().log(ILogConsole.Type.ERROR, //
                                            DebuggerMessages.bind(DebuggerMessages.msg_source_not_found, filename));
                                }
                            } else {
                                filename = fi.getFilename();
                                sourceType = fi.getSourceType();
                                numberOfLines = fi.getNumberOfLines();
                                /** possible breakable */
                                fi.populateBreakableLines(currentResponse);
                            }
                            // The index i becomes the frame id used by SWITCHFRAME and by the
                            // populate calls.
                            stackFrames[i] = new SuiteScriptStackFrame(this, stacktrace, i, filename, id, numberOfLines,
                                    sourceType);
                            
                            // Only the frame the response reports as current is filled from the
                            // response; for example, with frames 0 to 2 and getFrame() equal to 1,
                            // frame 1 is filled now and frames 0 and 2 load later through get.
                            if (i == currentResponse.getFrame()) {
                                /* Populate the variables and watches for the currentStackframe */
                                populateStackVariables(i, currentResponse.getLocalvariables());
                                populateStackWatches(i, currentResponse.getWatches());
                            }
                        }
                    }
                }
            }
            // Returns the shared array itself, not a copy.
            return stackFrames;
        }
        return new IStackFrame[0];
    }

    /**
     * Thread has stack frames only when in suspended mode.
     */
    @Override
    public boolean hasStackFrames() throws DebugException {
        return isSuspended();
    }

    @Override
    public int getPriority() throws DebugException {
        return 0;
    }

    /**
     * If suspended top stackframe is the currently focused one.
     */
    @Override
    public IStackFrame getTopStackFrame() throws DebugException {
        // The top frame is index 0, the first one the debugger reports; the result is null when
        // the thread is not suspended or the stack is empty.
        IStackFrame[] frames = getStackFrames();
        if (frames.length > 0) {
            return frames[0];
        }
        return null;
    }

    @Override
    public String getName() {
        return DebuggerMessages.lbl_main_thread;
    }

    @Override
    public IBreakpoint[] getBreakpoints() {
        // At most one breakpoint is ever reported.
        if (breakpoint == null) {
            return new IBreakpoint[0];
        }
        return new IBreakpoint[] { breakpoint };
    }

    /**
     * The flag is set before the event fires, so listeners that call isSuspended during the event
     * see true; the assert runs only when assertions are enabled.
     */
    public void suspendedBy(IBreakpoint breakpoint) {
        assert breakpoint != null;
        this.breakpoint = breakpoint;
        setSuspended(true);
        suspended(DebugEvent.BREAKPOINT);
    }

    @Override
    public boolean canResume() {
        return isSuspended();
    }

    @Override
    public boolean canSuspend() {
        return !isSuspended();
    }

    @Override
    public boolean isSuspended() {
        // A terminated target overrides the flag, so canResume and the step checks turn false
        // after termination while canSuspend turns true.
        if (suspended == true && isTerminated() == false) {
            return true;
        }
        return false;
    }

    /**
     * 
     * Focus on the associated Stackframe for this thread.
     * 
     * Fires a resume and a step end event so that the views refresh
     * the variables, watches and stacktrace for the associated stackframe.
     */
    public void focusStackframe() {
        // A resume event without clearing, followed by a STEP_END suspend, makes the views query
        // frames and variables again while the caches stay filled.
        if (isSuspended()) {
            resumed(DebugEvent.CLIENT_REQUEST, false);
            suspended(DebugEvent.STEP_END);
        }
    }

    /**
     * 
     * Defocus on the associated stackframe for this thread.
     * The flow is simple and removed the model and user interface.
     * This is called whenever the associated stackframe loses focus (resume).
     */
    protected void defocusStackframe() {
        // The flags are cleared before the event, so views that query during the resume see no
        // frames; passing true to resumed also empties both caches.
        setStepping(false);
        setSuspended(false);
        resumed(DebugEvent.CLIENT_REQUEST, true);
    }
    
    @Override
    public void resume() throws DebugException {
        // On macOS, resume waits half a second before acting; an interruption is only logged and
        // the resume goes on.
        if ("macosx".equals(Platform.getOS())) {
            try {     	
               Thread.sleep(500);
            } catch (InterruptedException e) {
              Log.debug(e);
            }
        }
        defocusStackframe();
        // The request is sent after the model is already marked as running.
        getClient().go();
    }

    @Override
    public void suspend() throws DebugException {
        // Only fires a suspend event; no request goes to the client and the suspended flag is
        // unchanged.
        suspended(DebugEvent.CLIENT_REQUEST);
    }

    @Override
    public boolean canStepInto() {
        return isSuspended();
    }

    @Override
    public boolean canStepOver() {
        return isSuspended();
    }

    @Override
    public boolean canStepReturn() {
        return isSuspended();
    }

    @Override
    public boolean isStepping() {
        return stepping;
    }

    @Override
    public void stepInto() throws DebugException {
        // Step requests fire a resume event without emptying the caches or clearing the flag;
        // onSuccess updates the state and fires STEP_END when the step's response arrives.
        resumed(DebugEvent.STEP_INTO, false);
        getClient().stepIn();
    }

    @Override
    public void stepOver() throws DebugException {
        resumed(DebugEvent.STEP_OVER, false);
        getClient().stepOver();
    }

    @Override
    public void stepReturn() throws DebugException {
        resumed(DebugEvent.STEP_RETURN, false);
        getClient().stepOut();
    }

    @Override
    public boolean canTerminate() {
        return !isTerminated();
    }

    @Override
    public boolean isTerminated() {
        return getDebugTarget().isTerminated();
    }

    @Override
    public void terminate() throws DebugException {
        // The terminated state comes from the target; this call only asks the client to stop.
        getClient().stop();
    }

    protected void setStepping(boolean stepping) {
        this.stepping = stepping;
    }

    protected void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    protected void setError(String error) {
        this.errorEvent = error;
    }

    public Object getError() {
        return errorEvent;
    }

    /**
     * Every resume event also clears the stored error.
     */
    protected void resumed(int detail, boolean clear) {
        setError(null);
        if (clear) {
            clear();
        }
        fireResumeEvent(detail);
    }

    protected void suspended(int detail) {
        fireSuspendEvent(detail);
    }

    protected void exceptionHit() {
        suspended(DebugEvent.BREAKPOINT);
    }

    /**
     * Convenience method: perform SuiteScript operation and populate local variables
     * and watches if applicable.
     */
    public void operation(DebuggerOperationType type, int frameId, String expression) {
        // release runs in finally, so it also happens when populating throws; results are dropped
        // if the target terminated while the operation ran, and frameId must index stackFrames.
        SynchronousOperation op = new SynchronousOperation(getClient(), type, expression, frameId);
        op.acquire();
        try {
            if (!isTerminated()) {
                synchronized (this) {
                    DebuggerResponse response = op.getResponse();
                    if (response != null) {
                        populateStackVariables(frameId, response.getLocalvariables());
                        populateStackWatches(frameId, response.getWatches());
                    }
                }
            }
        } finally {
            op.release();
        }
    }

    @Override
    public void onSuccess(DebuggerResponse response) {
        // In sessions that are not adhoc, a step into a file marked hide-in-bundle is stepped out
        // of at once, and the response is neither stored nor announced, so the view never shows
        // that file; both the flag and the source type must match.
        if (!response.isSessionEnding() && !getSuiteScriptDebugTarget().isAdhocMode()) {
            if (response.getType() == DebuggerOperationType.STEPINTO) {
                if (response.getStacktrace() != null && response.getStacktrace().size() > 0) {
                    StacktraceResponse stackTrace = response.getStacktrace().get(0);
                    Integer fileId = stackTrace.getFileIdAsInteger();
                    if (fileId != null) {
                        FileInformation fi = getSuiteScriptDebugTarget().getFileTracker().getFileInformation(fileId);
                        if (fi != null) {
                            if (fi.getHideInBundles() && fi.getSourceType() == SourceLocationType.HIDE_IN_BUNDLE) {
                                Log.debug("Step out of hide in bundle file");
                                getClient().stepOut();
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Session-ending responses and SWITCHFRAME, LOADPROPERTIES and EVAL responses do not
        // replace currentResponse, so they never trigger a frame rebuild; all other types do,
        // including ADDWATCH, which getStackFrames then ignores.
        if (!response.isSessionEnding() && response.getType() != DebuggerOperationType.SWITCHFRAME
                && response.getType() != DebuggerOperationType.LOADPROPERTIES 
                && response.getType() != DebuggerOperationType.EVAL) {
            synchronized (currentResponse) {
                currentResponse = response;
            }
    
            // Every stored response drops the breakpoint, so getBreakpoints reports it only until
            // the next response.
            breakpoint = null;
    
            switch (response.getType()) {
            // RESUME clears only stepping; the suspended flag stays as resume's defocus left it.
            case RESUME: {
                setStepping(false);
                break;
            }
            // Each of the three step types marks the thread suspended and fires STEP_END, so the
            // views call getStackFrames, which rebuilds from the response just stored.
            case STEPOUT: {
                setStepping(true);
                setSuspended(true);
                suspended(DebugEvent.STEP_END);
                break;
            }
            case STEPINTO: {
                setStepping(true);
                setSuspended(true);
                suspended(DebugEvent.STEP_END);
                break;
            }
            case STEPOVER: {
                setStepping(true);
                setSuspended(true);
                suspended(DebugEvent.STEP_END);
                break;
            }
            // CANCEL clears both flags without firing any event.
            case CANCEL: {
                setSuspended(false);
                setStepping(false);
                break;
            }
            // Other types only update currentResponse.
            default:
                break;
            }
        }
    }

    @Override
    public void onError(DebuggerRequest request, Exception exception) {
        // Only the message is kept and the request is ignored; an exception with no message leaves
        // the error null.
        setError(exception.getMessage());
    }

    public DebuggerResponse getCurrentResponse() {
        // Read under the same monitor that getStackFrames holds while it builds frames.
        synchronized (currentResponse) {
            return currentResponse;
        }
    }

    public void runToBreakpoint() throws DebugException {
        getClient().gotoFirstBreakpoint();
    }

    public void adhoc(String jsScript, String runtimeVersion) {
        getClient().adhoc(jsScript, runtimeVersion);
    }

    public void populateStackWatches(int frameId, List<WatchResponse> watches) {
        // Does nothing for a null list; a frameId outside stackFrames throws
        // ArrayIndexOutOfBoundsException, and the new array replaces any earlier entry for that
        // frame.
        if (watches != null && stackFrames[frameId] != null) {
            int numVars = watches.size();
            IVariable[] vars = new IVariable[numVars];
            for (int i = 0; i < numVars; i++) {
                WatchResponse w = watches.get(i);
                // Watches are top-level values, built with an empty parent and no index.
                vars[i] = new SuiteScriptVariable((SuiteScriptStackFrame) stackFrames[frameId], StringUtils.EMPTY, w.getExpression(), null, w.getValue(), w.getType(), w.isHasChildren());
            }
            setWatches(stackFrames[frameId], vars);
        }
    }

    protected void setWatches(IStackFrame frame, IVariable[] watches) {
        synchronized (this.watches) {
            this.watches.put(frame, watches);
        }
    }
    
    public void clearWatches() {
        clear(watches);
    }

    public IVariable[] getWatches(IStackFrame frame) {
        // A terminated session gets an empty array without any request to the debugger.
        return isTerminated() ? new IVariable[0] : get(frame, watches);
    }

    public void populateStackVariables(int frameId, List<LocalVariableResponse> localvariables) {
        if (localvariables != null && stackFrames[frameId] != null) {
            int numVars = localvariables.size();
            IVariable[] vars = new IVariable[numVars];
            for (int i = 0; i < numVars; i++) {
                LocalVariableResponse l = localvariables.get(i);
                vars[i] = new SuiteScriptVariable((SuiteScriptStackFrame) stackFrames[frameId], StringUtils.EMPTY, l.getExpression(), null, l.getValue(), l.getType(), l.isHasChildren());
            }
            synchronized (variables) {
                variables.put(stackFrames[frameId], vars);
            }
        }
    }

    public IVariable[] getVariables(IStackFrame frame) {
        return isTerminated() ? new IVariable[0] : get(frame, variables);
    }

    /**
     * On a miss this runs the blocking SWITCHFRAME round trip without holding the map lock; if that
     * fills nothing, an empty array is returned and nothing is cached.
     */
    protected IVariable[] get(IStackFrame frame, Map<IStackFrame, IVariable[]> map) {
        // The map is read again after the round trip because operation fills it through
        // populateStackVariables and populateStackWatches; one SWITCHFRAME fills both maps, so a
        // later lookup in the other map for the same frame finds a cached entry.
        IVariable[] vars;
        synchronized (map) {
            vars = map.get(frame);
        }
        if (vars == null && !isTerminated()) {
            // The cast requires every frame passed in to be a SuiteScriptStackFrame.
            operation(DebuggerOperationType.SWITCHFRAME, ((SuiteScriptStackFrame) frame).getFrameId(), "frame");
            synchronized (map) {
                vars = map.get(frame);
            }
        }
        return vars == null ? new IVariable[0] : vars;
    }

    protected void clear(Map<IStackFrame, IVariable[]> map) {
        synchronized (map) {
            map.clear();
        }
    }

    public void clear() {
        // Called when frames are rebuilt and when the thread resumes with clearing.
        clear(variables);
        clear(watches);
    }
}

/*
 * Maps the debugger's "debuggerState" XML through XStream annotations into status, mode, session
 * id, and lists of properties, variables, stack frames, evaluations, watches, breakpoints and
 * console output. The type and id fields are left out of the XML and carry the request tag that
 * SynchronousOperation compares to match a reply. Status predicates compare the status string with
 * the constants. getCurrentLine and getCurrentFileId read the stack entry chosen by frame.
 */
package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("debuggerState")
public class DebuggerResponse {

	/**
	 * Console entry type that getErrorMessage looks for.
	 */
	public static final String SYSTEM = "system";

	/**
	 * Possible values of status, tested by the is... predicates below.
	 */
	public static final String ACCEPT = "accept";
	public static final String REJECT = "reject";
	public static final String IDLE = "idle";
	public static final String RUNNING = "running";
	public static final String COMPLETED = "completed";
	public static final String TERMINATED = "terminated";
	public static final String TERMINATING = "terminating";
	public static final String INVALID_DEBUG_SESSION = "invalidDebugSession";

	/**
	 * Omitted from XML; set by program code to tag the reply with its operation and request id.
	 */
	@XStreamOmitField
	protected DebuggerOperationType type;

	@XStreamOmitField
	protected String id;

	@XStreamAlias("status")
	protected String status;

	@XStreamAlias("mode")
	protected String mode;

	@XStreamAlias("debugsessionid")
	protected String debugSessionId;

	/**
	 * Implicit: list items appear directly under the root element with no wrapping element.
	 */
	@XStreamImplicit
	protected List<PropertyResponse> properties = new ArrayList<PropertyResponse>();

	@XStreamImplicit
	protected List<LocalVariableResponse> localvariables = new ArrayList<LocalVariableResponse>();

	@XStreamImplicit
	protected List<StacktraceResponse> stacktrace = new ArrayList<StacktraceResponse>();

	@XStreamImplicit
	protected List<EvaluationResponse> evaluation = new ArrayList<EvaluationResponse>();

	@XStreamImplicit
	protected List<WatchResponse> watches = new ArrayList<WatchResponse>();

	@XStreamAlias("source")
	protected SourceResponse source;

	@XStreamImplicit
	protected List<BreakpointResponse> breakpoints = new ArrayList<BreakpointResponse>();

	/**
	 * Position in stacktrace used by getCurrentLine and getCurrentFileId.
	 */
	protected Integer frame;

	/**
	 * Both start as empty objects rather than null.
	 */
	@XStreamAlias("warning")
	protected StatusResponse warning = new StatusResponse();

	@XStreamAlias("error")
	protected StatusResponse error = new StatusResponse();

	@XStreamImplicit
	protected List<ConsoleResponse> console = new ArrayList<ConsoleResponse>();

	protected ScriptResponse script;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDebugSessionId() {
		return debugSessionId;
	}

	public void setDebugSessionId(String debugSessionId) {
		this.debugSessionId = debugSessionId;
	}

	public List<PropertyResponse> getProperties() {
		return properties;
	}

	public void setProperties(List<PropertyResponse> properties) {
		this.properties = properties;
	}

	public List<WatchResponse> getWatches() {
		return watches;
	}

	public void setWatches(List<WatchResponse> watches) {
		this.watches = watches;
	}

	public SourceResponse getSource() {
		return source;
	}

	public void setSource(SourceResponse source) {
		this.source = source;
	}

	public List<BreakpointResponse> getBreakpoints() {
		return breakpoints;
	}

	public void setBreakpoints(List<BreakpointResponse> breakpoints) {
		this.breakpoints = breakpoints;
	}

	public ScriptResponse getScript() {
		return script;
	}

	public void setScript(ScriptResponse script) {
		this.script = script;
	}

	public List<EvaluationResponse> getEvaluation() {
		return this.evaluation;
	}

	public void setEvaluation(List<EvaluationResponse> evaluation) {
		this.evaluation = evaluation;
	}

	public List<ConsoleResponse> getConsole() {
		return console;
	}

	public void setConsole(List<ConsoleResponse> console) {
		this.console = console;
	}

	public DebuggerOperationType getType() {
		return type;
	}

	public void setType(DebuggerOperationType type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFrame() {
		return frame;
	}

	public void setFrame(Integer frame) {
		this.frame = frame;
	}

	public List<LocalVariableResponse> getLocalvariables() {
		return localvariables;
	}

	public void setLocalvariables(List<LocalVariableResponse> localvariables) {
		this.localvariables = localvariables;
	}

	public List<StacktraceResponse> getStacktrace() {
		return stacktrace;
	}

	public void setStacktrace(List<StacktraceResponse> stacktrace) {
		this.stacktrace = stacktrace;
	}

	public StatusResponse getWarning() {
		return warning;
	}

	public void setWarning(StatusResponse warning) {
		this.warning = warning;
	}

	public StatusResponse getError() {
		return error;
	}

	public void setError(StatusResponse error) {
		this.error = error;
	}

	public boolean hasError() {
		if (this.getError() != null) {
			return true;
		}
		return false;
	}

	public boolean isCompleted() {
		return COMPLETED.equals(this.getStatus());
	}

	/**
	 * Both the finished and the in-progress termination states count.
	 */
	public boolean isTerminated() {
		return TERMINATED.equals(this.getStatus()) || TERMINATING.equals(this.getStatus());
	}

	public boolean isRejected() {
		return REJECT.equals(this.getStatus());
	}

	public boolean isInvalidDebugSession() {
		return INVALID_DEBUG_SESSION.equals(this.getStatus());
	}

	public boolean isRunning() {
		return RUNNING.equals(this.getStatus());
	}

	public boolean isIdle() {
		return IDLE.equals(this.getStatus());
	}

	/**
	 * True if any one of the listed conditions holds.
	 */
	public boolean isSessionEnding() {
		if (isCompleted() || isTerminated() || isInvalidDebugSession() || isRejected() || hasError()) {
			return true;
		}
		return false;
	}

	/**
	 * Indexes stacktrace by list position equal to frame, not by each entry's own frame field. A
	 * null frame or an out-of-range position throws.
	 */
	public Integer getCurrentLine() {
		return stacktrace.get(this.getFrame()).getLine();
	}

	/**
	 * Yields null when the selected entry's file id is not a positive number.
	 */
	public Integer getCurrentFileId() {
		return stacktrace.get(this.getFrame()).getFileIdAsInteger();
	}

	/**
	 * Returns the details of the first console entry of type "system", or null if there is none.
	 */
	public String getErrorMessage() {
		if(this.getConsole() != null) {
			for(ConsoleResponse cr: this.getConsole()) {
				if(SYSTEM.equals(cr.getType())) {
					return cr.getDetails();
				}
			}
		}
		return null;
	}
}

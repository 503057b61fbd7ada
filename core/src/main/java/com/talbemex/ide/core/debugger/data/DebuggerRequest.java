/*
 * Request sent to the debugger, written by XStream as an "nsDebugRequest" element. Operation and
 * debug session id become attributes, and each breakpoint becomes its own "breakpoint" child
 * element. The other fields become child elements named after the fields. The type and id fields
 * are left out of the XML. They keep the operation kind and the request tag that listeners compare
 * with when a reply or error arrives.
 */
package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@XStreamAlias("nsDebugRequest")
public class DebuggerRequest {

	@XStreamOmitField
	protected DebuggerOperationType type;

	@XStreamOmitField
	protected String id;

	@XStreamAsAttribute
	protected String operation;

	@XStreamAsAttribute
	@XStreamAlias("debugsessionid")
	protected String debugSessionId;

	protected DebuggerRequestScript script;

	@XStreamImplicit(itemFieldName = "breakpoint")
	protected List<BreakpointRequest> breakpoints = new ArrayList<BreakpointRequest>(2);

	protected String watch;

	protected String eval;

	protected String variable;

	protected Long scriptId;

	protected Long deployId;

	protected String trigger;

	protected String url;

	@XStreamAlias("sourceid")
	protected String sourceId;

	protected Integer frame;

	/**
	 * Leaves type, operation and every other field null until set.
	 */
	public DebuggerRequest() {
	}

	public DebuggerRequest(DebuggerOperationType operationType) {
		this.type = operationType;
		// Derives the wire name from the enum, e.g. STEPOVER gives "stepover". Locale.ROOT keeps
		// the lowercasing the same whatever the default locale.
		this.operation = type.name().toLowerCase(Locale.ROOT);
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getDebugSessionId() {
		return debugSessionId;
	}

	public void setDebugSessionId(String debugSessionId) {
		this.debugSessionId = debugSessionId;
	}

	public DebuggerRequestScript getScript() {
		return script;
	}

	public void setScript(DebuggerRequestScript script) {
		this.script = script;
	}

	public String getWatch() {
		return watch;
	}

	public void setWatch(String watch) {
		this.watch = watch;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public Integer getFrame() {
		return frame;
	}

	public void setFrame(Integer frame) {
		this.frame = frame;
	}

	public Long getScriptId() {
		return scriptId;
	}

	public void setScriptId(Long scriptId) {
		this.scriptId = scriptId;
	}

	public Long getDeployId() {
		return deployId;
	}

	public void setDeployId(Long deployId) {
		this.deployId = deployId;
	}

	public String getTrigger() {
		return trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}


	public String getEval() {
		return eval;
	}


	public void setEval(String eval) {
		this.eval = eval;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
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

	public List<BreakpointRequest> getBreakpoints() {
		return breakpoints;
	}


	public void setBreakpoints(List<BreakpointRequest> breakpoints) {
		this.breakpoints = breakpoints;
	}

}

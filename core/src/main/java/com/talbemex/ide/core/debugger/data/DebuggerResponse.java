/*
 * Carries one state report from the debugger service, mapped to XML by XStream annotations with
 * the root element debuggerState. Scalar fields map to named elements, and each list is written as
 * repeated child elements with no wrapper element. The type and id fields are left out of the XML,
 * so they are only set in code. The is... predicates compare status with the string constants,
 * isSessionEnding combines them, and getCurrentLine and getCurrentFileId read the stack trace
 * entry selected by frame.
 */
package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent node for all responses from the debugger service
 */
@XStreamAlias("debuggerState")
public class DebuggerResponse
{
  /**
   * Not a status value: getErrorMessage matches it against the type of console entries.
   */
  public static final String SYSTEM = "system";

  /**
   * The constants from here on are status values; the predicates call
   * constant.equals(getStatus()), so a null status makes each of them false rather than throwing.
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
   * the type of debugger operation in the original request
   */
  @XStreamOmitField
  protected DebuggerOperationType type;

  /**
   * identifier
   */
  @XStreamOmitField
  protected String id;

  /**
   * debugger status
   */
  @XStreamAlias("status")
  protected String status;

  /**
   * mode (debugger or runner)
   */
  @XStreamAlias("mode")
  protected String mode;

  /**
   * debug session id
   */
  @XStreamAlias("debugsessionid")
  protected String debugSessionId;

  /**
   * list of properties for the current frame's local variables
   */
  @XStreamImplicit
  protected List<PropertyResponse> properties = new ArrayList<PropertyResponse>();

  /**
   * list of local variables for the current frame
   */
  @XStreamImplicit
  protected List<LocalVariableResponse> localvariables = new ArrayList<LocalVariableResponse>();

  /**
   * list of stack trace frames
   */
  @XStreamImplicit
  protected List<StacktraceResponse> stacktrace = new ArrayList<StacktraceResponse>();

  /**
   * list of evaluation frames
   */
  @XStreamImplicit
  protected List<EvaluationResponse> evaluation = new ArrayList<EvaluationResponse>();

  /**
   * list of managed watch variables
   */
  @XStreamImplicit
  protected List<WatchResponse> watches = new ArrayList<WatchResponse>();

  /**
   * source file data for the latest debugger stop
   */
  @XStreamAlias("source")
  protected SourceResponse source;

  /**
   * list of breakpoints
   */
  @XStreamImplicit
  protected List<BreakpointResponse> breakpoints = new ArrayList<BreakpointResponse>();

  /**
   * current frame in evaluation context
   */
  protected Integer frame;

  /**
   * a warning status
   */
  @XStreamAlias("warning")
  protected StatusResponse warning = new StatusResponse();

  /**
   * an error status
   */
  @XStreamAlias("error")
  protected StatusResponse error = new StatusResponse();

  /**
   * list of console messages
   */
  @XStreamImplicit
  protected List<ConsoleResponse> console = new ArrayList<ConsoleResponse>();

  /**
   * script file data relating to source
   */
  protected ScriptResponse script;

  public String getStatus()
  {
    return status;
  }

  public void setStatus( String status )
  {
    this.status = status;
  }

  public String getMode()
  {
    return mode;
  }

  public void setMode( String mode )
  {
    this.mode = mode;
  }

  public String getDebugSessionId()
  {
    return debugSessionId;
  }

  public void setDebugSessionId( String debugSessionId )
  {
    this.debugSessionId = debugSessionId;
  }

  /**
   * Getters return the list field itself, not a copy, so changes made by callers show up in this
   * response; the setters replace the list reference outright.
   */
  public List<PropertyResponse> getProperties()
  {
    return properties;
  }

  public void setProperties( List<PropertyResponse> properties )
  {
    this.properties = properties;
  }

  public List<WatchResponse> getWatches()
  {
    return watches;
  }

  public void setWatches( List<WatchResponse> watches )
  {
    this.watches = watches;
  }

  public SourceResponse getSource()
  {
    return source;
  }

  public void setSource( SourceResponse source )
  {
    this.source = source;
  }

  public List<BreakpointResponse> getBreakpoints()
  {
    return breakpoints;
  }

  public void setBreakpoints( List<BreakpointResponse> breakpoints )
  {
    this.breakpoints = breakpoints;
  }

  public ScriptResponse getScript()
  {
    return script;
  }

  public void setScript( ScriptResponse script )
  {
    this.script = script;
  }

  public List<EvaluationResponse> getEvaluation()
  {
    return evaluation;
  }

  public void setEvaluation( List<EvaluationResponse> evaluation )
  {
    this.evaluation = evaluation;
  }

  public List<ConsoleResponse> getConsole()
  {
    return console;
  }

  public void setConsole( List<ConsoleResponse> console )
  {
    this.console = console;
  }

  /**
   * The type and id fields are never read from or written to XML, so they only hold what is set
   * through these setters.
   */
  public DebuggerOperationType getType()
  {
    return type;
  }

  public void setType( DebuggerOperationType type )
  {
    this.type = type;
  }

  public String getId()
  {
    return id;
  }

  public void setId( String id )
  {
    this.id = id;
  }

  public Integer getFrame()
  {
    return frame;
  }

  /**
   * The value set here is the list index that getCurrentLine and getCurrentFileId use to pick a
   * stack trace entry.
   */
  public void setFrame( Integer frame )
  {
    this.frame = frame;
  }

  public List<LocalVariableResponse> getLocalvariables()
  {
    return localvariables;
  }

  public void setLocalvariables( List<LocalVariableResponse> localvariables )
  {
    this.localvariables = localvariables;
  }

  public List<StacktraceResponse> getStacktrace()
  {
    return stacktrace;
  }

  public void setStacktrace( List<StacktraceResponse> stacktrace )
  {
    this.stacktrace = stacktrace;
  }

  public StatusResponse getWarning()
  {
    return warning;
  }

  public void setWarning( StatusResponse warning )
  {
    this.warning = warning;
  }

  public StatusResponse getError()
  {
    return error;
  }

  public void setError( StatusResponse error )
  {
    this.error = error;
  }

  /**
   * Tests only that the error reference is non-null, not the contents of the StatusResponse.
   */
  public boolean hasError()
  {
    return getError() != null;
  }

  public boolean isCompleted()
  {
    return COMPLETED.equals(getStatus());
  }

  /**
   * Counts both the finished terminated state and the in-progress terminating state as terminated.
   */
  public boolean isTerminated()
  {
    return TERMINATED.equals(getStatus()) || TERMINATING.equals(getStatus());
  }

  public boolean isRejected()
  {
    return REJECT.equals(getStatus());
  }

  public boolean isInvalidDebugSession()
  {
    return INVALID_DEBUG_SESSION.equals(getStatus());
  }

  public boolean isRunning()
  {
    return RUNNING.equals(getStatus());
  }

  public boolean isIdle()
  {
    return IDLE.equals(getStatus());
  }

  /**
   * True if any of the ending conditions holds; the checks short-circuit left to right, and
   * because hasError is included, an error present while the status is running still counts as
   * ending.
   */
  public boolean isSessionEnding()
  {
    return isCompleted() || isTerminated() || isInvalidDebugSession() || isRejected() || hasError();
  }

  /**
   * Unboxes frame into a list index, so a null frame throws NullPointerException and a frame
   * outside 0..size-1 throws IndexOutOfBoundsException; for frame 0 it returns the line of the
   * first stack trace entry.
   */
  public Integer getCurrentLine()
  {
    return stacktrace.get(getFrame()).getLine();
  }

  /**
   * Uses the same frame lookup as getCurrentLine, so it has the same null and range requirements.
   */
  public Integer getCurrentFileId()
  {
    return stacktrace.get(getFrame()).getFileIdAsInteger();
  }

  /**
   * Returns the details of the first console entry whose type is system, or null if the console
   * list is null or has no such entry; for entries of another type, then system with details boom,
   * then system again, the result is boom.
   */
  public String getErrorMessage()
  {

    if (getConsole() != null)
    {
      for (ConsoleResponse cr : getConsole())
      {
        if (SYSTEM.equals(cr.getType()))
        {
          return cr.getDetails();
        }
      }
    }

    return null;
  }
}

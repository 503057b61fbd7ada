package com.talbemex.ide.eclipse.breakpoints;

import com.talbemex.ide.core.debugger.IDebuggerListener;
import com.talbemex.ide.core.debugger.ISuiteScriptBreakpoint;
import com.talbemex.ide.core.debugger.data.DebuggerOperationType;
import com.talbemex.ide.core.debugger.data.DebuggerRequest;
import com.talbemex.ide.core.debugger.data.DebuggerResponse;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.debugger.model.FileInformation;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptThread;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * Object representing a break point spot in a SuiteScript file
 * 
 */
public class SuiteScriptLineBreakpoint extends LineBreakpoint implements IDebuggerListener, ISuiteScriptBreakpoint {

	protected SuiteScriptDebugTarget debugTarget;
	protected String filename;
	protected Integer fileId;
	protected String hashcode;
   
	public SuiteScriptLineBreakpoint() { }
	
	public SuiteScriptLineBreakpoint(final IResource resource, final int lineNumber) throws CoreException {
		
		IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				// The marker is created inside a workspace runnable under the resource's marker
				// rule, so all its attributes are set as one change.
				IMarker marker = resource.createMarker("com.talbemex.ide.eclipse.debugger.markerType.lineBreakpoint");
				setMarker(marker);
				marker.setAttribute(IBreakpoint.ENABLED, Boolean.TRUE);
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
				marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
				// getFilename later parses this message, so the message format must keep the path
				// before a '[' character.
				marker.setAttribute(IMarker.MESSAGE, DebuggerMessages.bind(DebuggerMessages.lbl_line_breakpoint_message, new String[] {
						resource.getFullPath().toPortableString(), String.valueOf(lineNumber) }));
			}
		};	
		run(getMarkerRule(resource), runnable);
	}
	
	@Override
	public String getModelIdentifier(){
		return "com.talbemex.ide.eclipse.debugger.suiteScript.debugModel";
	}
	public boolean isRunToLineBreakpoint() { return false;	}
	
	/**
	 *  Installs a breakpoint under the following circumstances:
	 *  		<OL>
	 *  		<LI> The breakpoint is not yet tracked by the target's file tracker
	 *  		<LI> The breakpoint is a run to line breakpoint
	 *  		</OL>
	 *  
	 * @param target
	 * @param sendRequestToServer
	 * @throws Exception
	 */
    public void install(SuiteScriptDebugTarget target, boolean sendRequestToServer) throws Exception {
    	boolean exists = target.getFileTracker().isExistingBreakpoint(getFilename(), getLineNumber());
    	
    	// Run-to-line breakpoints skip the duplicate check and are never recorded in the file
    	// tracker.
    	if (!exists || isRunToLineBreakpoint()) {
    		this.debugTarget= target;
    		target.getClient().addListener(this);

	    	if (sendRequestToServer) {
	    		createRequest(target);
	    	}
	    	
	    	if (!isRunToLineBreakpoint()) {
	    		target.getFileTracker().addBreakpoint(getFilename(), getLineNumber());
	    	}
    	}
    }
    
    /**
     * Returns the filename for this breakpoint
     * @return String filename
     * @throws CoreException
     */
    public String getFilename() throws CoreException {
    	if (filename == null) {
	    	String message = (String)getMarker().getAttribute(IMarker.MESSAGE);
	    	// Text after the first ':' and before the first '[' is used as the file name. If there
	    	// is no ':' the name starts at 0. If there is no '[', pos is -2 and substring throws.
	    	int colon = message.indexOf(':');
	    	if (colon > -1) {
	    		++ colon;
	    	} else {
	    		colon = 0;
	    	}
	    	int pos = message.indexOf('[') - 1;
	    	filename = message.substring(colon, pos).trim();
    	}
    	return filename;
    }
    
    protected void setupFileInfo(SuiteScriptDebugTarget target) throws CoreException {
    	// In adhoc mode no file id or hashcode is looked up, so the fields keep their earlier
    	// values, which may be null.
    	if (!target.isAdhocMode()) {
    		FileInformation fi = target.getFileTracker().getFileInformation(getFilename());
    		assert(fi != null);
    		fileId = fi.getId();
    		hashcode = fi.getHashcode();
    	}
    }
    
    protected void createRequest(SuiteScriptDebugTarget target) throws Exception {
    	setupFileInfo(target);
		target.getClient().addBreakpoint(fileId, hashcode, getLineNumber());
    }
    
    protected void clearRequest(SuiteScriptDebugTarget target) throws Exception {
    	setupFileInfo(target);
		target.getClient().removeBreakpoint(fileId, hashcode, getLineNumber());
    }

    /**
     * Removes a breakpoint only if the file tracker represented by the input target represents this breakpoint, or if
     * the breakpoint represents a run to line spot.
     */
    public void remove(SuiteScriptDebugTarget target) throws Exception {
    	boolean exists = target.getFileTracker().isExistingBreakpoint(getFilename(), getLineNumber());
    	// Removal clears the request on the server even when the breakpoint was installed with
    	// sendRequestToServer false.
    	if (exists || isRunToLineBreakpoint()) {
    		target.getClient().removeListener(this);
	    	clearRequest(target);
	    	this.debugTarget= null;
	    	
	    	if (!isRunToLineBreakpoint()) {
	    		target.getFileTracker().removeBreakpoint(getFilename(), getLineNumber());
	    	}
    	}
   }
    
	protected SuiteScriptDebugTarget getDebugTarget() { return this.debugTarget; }

	public void notifyThread() {
		//get the SuiteScriptThread and explicitly notify of breakpoint encountered
		
		if (debugTarget != null) {
			try {
				IThread[] threads = debugTarget.getThreads();
                // Only a target with exactly one thread is notified. Any other thread count is
                // ignored.
                if (threads.length == 1) {
                    SuiteScriptThread thread = (SuiteScriptThread) threads[0];
                    thread.suspendedBy(this);
                }
			} catch (DebugException e) {
				Log.error(e);			}
		}
    }
	
	/**
	 * Arrives in the context of a GO or RESUME response.. this class is responsible for testing and entering into the run to line mode
	 * when appropriate.
	 */
	public void onSuccess(DebuggerResponse response) {
		try {
			// This reacts only to live responses that carry a stack: a GO, or a RESUME that is
			// still running.
			if ((!response.isSessionEnding()) && (response.getStacktrace() != null) && (response.getStacktrace().size() > 0) &&
					((response.getType() == DebuggerOperationType.GO) || ((response.getType() == DebuggerOperationType.RESUME) && (response.isRunning())))) {
				
				// set up for run to line
				Integer fileId = response.getCurrentFileId();

				if (debugTarget.isAdhocMode()) {
        			// In adhoc mode the file is looked up under the id -1 instead of the id from
        			// the response.
        			fileId = -1;
        		} else {
					fileId = response.getCurrentFileId();
        		}
        			
				Integer lineNumber = response.getCurrentLine();
				
				if ((fileId != null) && (lineNumber != null)) {
					FileInformation fi = debugTarget.getFileTracker().getFileInformation(fileId);
					
					if (fi != null) {
						String filename = fi.getFilename();
						
						// run to line occurs when we hit this mark
						if ((filename != null) && (filename.equals(getFilename())) &&
								(getLineNumber() == lineNumber)) {
							
							// go into run to line mode
							debugTarget.getFileTracker().setRunToLineBreakpoint(this);

							// notify thread
							notifyThread();
						}
					}
				}
			}

		} catch (Exception e) {
			Log.error(e);
		}
	}
	
	public void onError(DebuggerRequest request, Exception exception) {
	}
	
}

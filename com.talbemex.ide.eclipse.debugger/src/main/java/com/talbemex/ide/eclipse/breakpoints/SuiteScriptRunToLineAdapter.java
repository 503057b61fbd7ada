/*
 * Handles run to line for SuiteScript debugging. The editor selection becomes a 1-based line, and
 * the suspended element is adapted to its SuiteScript debug target. A run-to-line breakpoint is
 * then created on the edited file and installed with a server request. canRunToLine offers this
 * only for elements of the SuiteScript debug model.
 */
package com.talbemex.ide.eclipse.breakpoints;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.util.Log;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.ISuspendResume;
import org.eclipse.debug.ui.actions.IRunToLineTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Class responsible for identifying a run to line request, and installing the breakpoint
 * associated with it
 * 
 */
public class SuiteScriptRunToLineAdapter implements IRunToLineTarget {

	public void runToLine(
			IWorkbenchPart part,
			ISelection selection,
			ISuspendResume adaptable) throws CoreException {
		
		
		// These casts require a text editor part and a text selection. They sit outside the try
		// block, so a mismatch throws to the caller.
		IEditorPart editorPart= (IEditorPart)part;
	    ITextEditor textEditor= (ITextEditor)editorPart;
	    ITextSelection textSelection= (ITextSelection)selection;
	    // getStartLine counts from 0 while breakpoint lines count from 1. For example, a cursor on
	    // the first line gives 0 + 1 = 1.
	    int lineNumber = textSelection.getStartLine() + 1;
	    
        // A selection with no line reports -1, which becomes 0 here and is skipped.
        if (lineNumber > 0) {
            if (adaptable instanceof IAdaptable) {
                // The suspended thread or frame adapts to the debug target that owns it. Targets
                // of other models are ignored.
                IDebugTarget debugTarget = ((IAdaptable) adaptable).getAdapter(IDebugTarget.class);
                if (debugTarget instanceof SuiteScriptDebugTarget) {
                	SuiteScriptDebugTarget target = (SuiteScriptDebugTarget)debugTarget;
                	
                	// create a run to line breakpoint
                	try {
	            	      IFile resource= (IFile)textEditor.getEditorInput().getAdapter(IResource.class);
	            	      SuiteScriptRunToLineBreakpoint breakpoint = new SuiteScriptRunToLineBreakpoint(resource, lineNumber);
	            	      // Passing true makes install send the breakpoint to the server through
	            	      // the target's client once installation proceeds.
	            	      breakpoint.install(target, true);            	      
	            	      } catch (Exception e) {
	            	      	// Failures are only logged, so no run to line starts and the caller
	            	      	// sees no error.
	            	      	Log.error(e);
	            	      }
                }
            }
        }
	}

	public boolean canRunToLine(IWorkbenchPart part, ISelection selection,
			ISuspendResume target) {
		// The identifier is the same one SuiteScriptLineBreakpoint reports as its model.
		if ((target instanceof IDebugElement) && 
				(((IDebugElement)target).getModelIdentifier().equals("com.talbemex.ide.eclipse.debugger.suiteScript.debugModel"))) {
			return true;
		} else {
			return false;
		}
	}
}

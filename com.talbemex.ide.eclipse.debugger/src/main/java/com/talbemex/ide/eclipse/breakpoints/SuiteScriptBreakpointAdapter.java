package com.talbemex.ide.eclipse.breakpoints;

import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.util.DebuggerUtil;
import com.talbemex.ide.util.Log;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTargetExtension;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.ITypeRoot;
import org.eclipse.wst.jsdt.core.dom.Comment;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.LineComment;
import org.eclipse.wst.jsdt.debug.internal.ui.DebugWCManager;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.ASTProvider;

/**
 * Breakpoint adapter for SuiteScript files..  this class determines if breakpoint
 * marking on the editor margin is valid (ie. a supported file and no busy SuiteScript debug target)
 * 
 */
public class SuiteScriptBreakpointAdapter implements IToggleBreakpointsTargetExtension {

	
	/**
	 * Returns a type root for the given editor input.
	 * @param input
	 * @return a type root for the given editor input
	 * 
	 */
	protected ITypeRoot getTypeRoot(IEditorInput input) {
	    // A class-file adapter is tried first. Only when there is none is the editor's
	    // working-copy unit used, and either one may be null.
	    Object adapter= (ITypeRoot)input.getAdapter(IClassFile.class);
	    if (adapter == null) {
	        adapter= DebugWCManager.getCompilationUnit(input, false);
	    }
	    return (ITypeRoot)adapter;
	}

	/**
	 * Returns whether the corresponding line in the source code
	 * is pure bracket block -- ie. '}' or '{'
	 * 
	 * @param line source code line
	 * @return boolean indicating whether the line is a pure bracket
	 */
	protected boolean isPureBrackets(String line) {
		int len = line.length();
		
		for (int i = 0; i < len; ++ i) {
			
			char ch = line.charAt(i);			
			// Whitespace mixed with braces still counts as pure brackets, so a line such as "} {"
			// gets no breakpoint.
			if ((ch != '}') && (ch != '{') && !Character.isWhitespace(ch)) return false;
		}
		
		return true;
	}

	/**
	 * Toggles a breakpoint in the source code located by the selection, located in the workbench part
	 */
	public void toggleLineBreakpoints(final IWorkbenchPart part, final ISelection selection) throws CoreException {
		// The work runs in a background job because reconciling and building the AST may block.
		// The returned status only ends the job.
		Job job = new Job(DebuggerMessages.lbl_toggle_breakpoint) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ITextEditor textEditor = getEditor(part);
					
					if (textEditor!=null) {
						IResource resource = textEditor.getEditorInput().getAdapter(IResource.class);
				        ITextSelection textSelection = (ITextSelection)selection;
				        int lineNumber = textSelection.getStartLine();
				        
						int start = textSelection.getOffset();
				                        					
						// see if there is an existing breakpoint for above identified line
						IBreakpoint[] breakpoints= DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("com.talbemex.ide.eclipse.debugger.suiteScript.debugModel");
						for (int i= 0; i < breakpoints.length; i++) {
							IBreakpoint breakpoint= breakpoints[i];
							if (breakpoint instanceof ILineBreakpoint) {
								if (resource.equals(breakpoint.getMarker().getResource())) {
							  		// Editor lines are 0-based but breakpoint line numbers are
							  		// 1-based. Selection start line 4 matches a breakpoint on line
							  		// 5.
							  		if (((ILineBreakpoint)breakpoint).getLineNumber() == (lineNumber + 1)) {
							  			breakpoint.delete();
							  			// When a breakpoint already exists on this line it is
							  			// removed and nothing is added, which is what makes this a
							  			// toggle.
							  			return Status.CANCEL_STATUS;
							  		}
								}
								
							}
						}
	
				        IDocumentProvider dp = textEditor.getDocumentProvider();
				        if (dp != null) {
				        	IDocument doc = dp.getDocument(textEditor.getEditorInput());
				        	if (doc != null) {
				        		
				        		// strip out the surrounding whitespace of the line
				        		IRegion lineRegion = doc.getLineInformation(lineNumber);
				        		String line = doc.get(lineRegion.getOffset(), lineRegion.getLength());
				        		String lineTrim = line.trim();
				        		
				        		if (!StringUtils.isEmpty(lineTrim)) {
				        			if (!isPureBrackets(lineTrim)) {
				        				int x;
				        				// x counts the leading spaces and tabs. The line is not
				        				// blank after trimming, so the loop stops before the end
				        				// of the line.
				        				for (x = 0; (line.charAt(x) == ' ') || (line.charAt(x) == '\t'); ++ x) { }
				        				start += x;
				        				
				        				int y;
				        				for (y = line.length() - 1; (y > 0) && ((line.charAt(y) == ' ') || (line.charAt(y) == '\t')); -- y) { }
				        				// end is the offset of the last non-blank character. It is
				        				// measured from the selection offset, so it lines up with
				        				// the line start only when the selection begins at column
				        				// 0.
				        				int end = textSelection.getOffset() + y;
		
				        				IJavaScriptUnit unit = null;
				        				ITypeRoot root = getTypeRoot(textEditor.getEditorInput());
				        				if (root instanceof IJavaScriptUnit) {
				        					unit = (IJavaScriptUnit)root;
				        					synchronized(unit) {
				        						// The unit is reconciled under its own lock so that
				        						// the AST fetched below reflects the current editor
				        						// text.
				        						unit.reconcile(0, false, null, null);
				        					}
				        				}
				        				
				        				// check whether the line at issue lies within a comment
				        				if (root != null) {
						        	    	JavaScriptUnit jsunit = JavaScriptPlugin.getDefault().getASTProvider().getAST(root, ASTProvider.WAIT_YES, null);
						        	    	
						        	    	for (Object o : jsunit.getCommentList()) {
						    	        		Comment c = (Comment)o;
								        	    
								        	    int cEnd = c.getStartPosition() + c.getLength();
								        	    IRegion cLineRegion = doc.getLineInformationOfOffset(c.getStartPosition());

								        	    // A line comment that starts on this same line, at
								        	    // or before the first code character, makes the
								        	    // whole line a comment.
								        	    if ((cLineRegion.getOffset() == lineRegion.getOffset()) && (c instanceof LineComment) && (c.getStartPosition() <= start)) {
								        	    	// comment found -- no breakpoint
								        	    	return Status.CANCEL_STATUS;
								        	    } else if (!(c instanceof LineComment) && (c.getStartPosition() <= start) && (cEnd >= end)) {
							        	    		// A block comment counts only when it spans the
							        	    		// whole code range from start to end.
							        	    		return Status.CANCEL_STATUS;
							        	    	} else {
							        	    		// not part of a comment -- continue
							        	    	}
						        	    	}
				        				}
				        				
				        				// lineNumber is 0-based here, so 1 is added to store the
				        				// 1-based line on the marker.
				        				SuiteScriptLineBreakpoint lineBreakpoint = new SuiteScriptLineBreakpoint(resource, lineNumber + 1);
				        				
				        				DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(lineBreakpoint);
				        				
				        				return Status.OK_STATUS;
				        			}
				        		}
				        	}
				        }
					}
				} catch (Exception e) {
					Log.error(e);
				}
				
				return Status.CANCEL_STATUS;
			}
		};
		
		// The job is interactive and system, so it runs promptly and shows no progress entry.
		job.setPriority(Job.INTERACTIVE);
		job.setSystem(true); 
		job.schedule();
	}

	/**
	 * Returns whether we can toggle line breakpoints via this workbench part and selection
	 * 		
	 * 	<OL>
	 *  <LI> valid debugger extension
	 *  <LI> there is no busy debug target
	 *  </OL>
	 */
	public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
		boolean canToggle = getEditor(part) != null;
		
		if (canToggle) {
			SuiteScriptDebugTarget target = DebuggerUtil.getDebugTarget();
			// Toggling is refused while the current SuiteScript target is busy. With no target,
			// toggling is allowed.
			if ((target != null) && (target.isBusy())) {
				canToggle = false;
			}
		}
		
		return canToggle;
	}

	/**
	 * Returns the ITextEditor for the given workbench part
	 * or null if the part doesn't represent a resource with a 
	 * valid debugger extension
	 * 
	 * @param part
	 * @return ITextEditor
	 */
	protected ITextEditor getEditor(IWorkbenchPart part) {
		if (part instanceof ITextEditor) {
			ITextEditor editorPart= (ITextEditor)part;
			IResource resource= editorPart.getEditorInput().getAdapter(IResource.class);
			if (resource != null) {
				String extension = resource.getFileExtension();
				
				if (extension != null) {
					if (DebuggerUtil.isValidExtension(extension)) {
						return editorPart;
					}
				}
			}
		}
		return null;
	}

	
	// not implemented
	public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException { }

	public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) { return false; }

	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) throws CoreException { }

	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) { return false; }

	/**
	 * The generic toggle actions pass through the same line-breakpoint checks.
	 */
	public boolean canToggleBreakpoints(IWorkbenchPart part, ISelection selection) { return canToggleLineBreakpoints(part, selection);	}

	public void toggleBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException { 
		if (canToggleLineBreakpoints(part, selection)) {
			toggleLineBreakpoints(part, selection);
		}
	}
}

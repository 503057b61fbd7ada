/*
 * Supplies labels, icons, value details and editor lookups for SuiteScript debug elements in the
 * debug views. Text is chosen by element class: a debug target, thread, stack frame or line
 * breakpoint each gets its own message template from DebuggerMessages, and any other element gets
 * null. Icons are given only for variables and are picked by checking the variable's reference
 * type name against two fixed sets of type names. Files, and line breakpoints whose marker sits on
 * a file, open in the SuiteScript editor.
 */
package com.talbemex.ide.eclipse.presentation;

import com.talbemex.ide.eclipse.breakpoints.SuiteScriptLineBreakpoint;
import com.talbemex.ide.eclipse.debugger.DebuggerImages;
import com.talbemex.ide.eclipse.debugger.DebuggerMessages;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptStackFrame;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptThread;
import com.talbemex.ide.eclipse.launcher.DebugConfigManager;
import com.talbemex.ide.eclipse.launcher.data.DebugConfig1;
import com.talbemex.ide.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ILineBreakpoint;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Provides an implementation of the <code>IDebugModelPresentation</code> class for
 * the SuiteScript debug elements.
 *
 */
public class SuiteScriptModelPresentation extends LabelProvider implements IDebugModelPresentation {

  /**
   * Type names that get the generic object icon.
   */
  protected static final Set<String> SS_OBJECTS;
  static {
     SS_OBJECTS = new HashSet<String>();
     SS_OBJECTS.add("object");
     SS_OBJECTS.add("function");
     SS_OBJECTS.add("array");
  }

  /**
   * Type names treated as primitive; any other non-empty type name is shown as a named object
   * type.
   */
  protected static final Set<String> SS_PRIMITIVES;
  static {
     SS_PRIMITIVES = new HashSet<String>();
     SS_PRIMITIVES.add("string");
     SS_PRIMITIVES.add("number");
     SS_PRIMITIVES.add("boolean");
     SS_PRIMITIVES.add("undefined");
     SS_PRIMITIVES.add("null");
  }

  protected Image getImageFromType(IVariable variable)  throws DebugException {

     String type = variable.getReferenceTypeName();

     // For example, "array" gives object.gif and "Customer" gives objectns.gif. "number", an empty
     // name or null all give primitive.gif, since HashSet.contains(null) is false here and
     // StringUtils.isEmpty(null) is true.
     if ( SS_OBJECTS.contains(type) ) {
       return DebuggerImages.getInstance().load("object.gif");
     }
     if ( ! StringUtils.isEmpty(type) &&
    	  ! SS_PRIMITIVES.contains(type) ) {
    	  return DebuggerImages.getInstance().load("objectns.gif");
     } else {
         return DebuggerImages.getInstance().load("primitive.gif");
     }
  }
  /*
   * @see org.eclipse.debug.ui.IDebugModelPresentation#setAttribute(java.lang.String, java.lang.Object)
   */
  public void setAttribute(String attribute, Object value) {
  }

  /*
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#getText(java.lang.Object)
   */
  public String getText(Object element) {
      if (element instanceof SuiteScriptDebugTarget) {
         return getTargetText((SuiteScriptDebugTarget)element);
      } else if (element instanceof SuiteScriptThread) {
         return getThreadText((SuiteScriptThread)element);
      } else if (element instanceof SuiteScriptStackFrame) {
         return getStackFrameText((SuiteScriptStackFrame)element);
      } else if (element instanceof SuiteScriptLineBreakpoint) {
         return getBreakpointText((SuiteScriptLineBreakpoint)element);
      }
      // Elements of any other class get no text.
      return null;
   }

  /**
   * Returns a label for the given program line breakpoint
   * for display in debug views.
   *
   * @param breakpoint the breakpoint to provide a label for
   * @return a label for the given breakpoint
   */
  protected String getBreakpointText(SuiteScriptLineBreakpoint breakpoint) {
    try {
      // The label arguments are the breakpoint resource's full workspace path and its line number;
      // a CoreException while reading the marker or the line yields null.
      return DebuggerMessages.bind(DebuggerMessages.lbl_breakpoint, new String[] {
          breakpoint.getMarker().getResource().getFullPath().toPortableString(),
          String.valueOf(breakpoint.getLineNumber()) });
    } catch (CoreException e) {
    }
    return null;
  }

  /**
   * Returns a label for the given debug target.
   *
   * @param target the debug target to provide a label for
   * @return a label for the given debug target
   */
  protected String getTargetText(SuiteScriptDebugTarget target) {

     try {
        ILaunchConfiguration configuration = target.getLaunch().getLaunchConfiguration();

        // A target with no launch configuration, or whose configuration has no filename, falls
        // back to the default target label; only the filename is ever shown.
        if (configuration != null) {
           DebugConfig1 config = (DebugConfig1)DebugConfigManager.getConfiguration(configuration);
           String pgmPath  = config.getFilename();
           if (pgmPath != null) {
              IPath path = new Path(pgmPath);
              String label = "";
              // The first argument is the terminated prefix once the target has ended and an empty
              // string otherwise.
              if (target.isTerminated()) {
                 label = DebuggerMessages.lbl_terminated;
              }
              return DebuggerMessages.bind(DebuggerMessages.lbl_target, new String[] {
                 label, path.toPortableString()
                });
           }
        }
      } catch (Exception ce) {
          Log.error(ce);
      }

      return DebuggerMessages.lbl_default_target;
   }

  /**
   * Returns a label for the given stack frame.
   *
   * @param frame the stackframe to provide a label for
   * @return a label for the given stack frame
   */
  protected String getStackFrameText(SuiteScriptStackFrame frame) {

    try {
      // A DebugException while reading the frame name gives null.
      return DebuggerMessages.bind(DebuggerMessages.lbl_stackframe, frame.getName());
    } catch (DebugException e) {
    }
    return null;
  }

  /**
   * Returns a label for the given thread.
   *
   * @param thread the thread to provide a label for
   * @return a label for the given thread
   */
  protected String getThreadText(SuiteScriptThread thread) {

    String name = thread.getName();
    // The checks run in the order stepping, suspended, terminated, so a thread that reports
    // stepping gets the stepping label before its other states are looked at.
    if (thread.isStepping()) {
      return DebuggerMessages.bind(DebuggerMessages.lbl_thread_stepping, name);
    } else if (thread.isSuspended()) {
      IBreakpoint[] breakpoints = thread.getBreakpoints();
      // A suspended thread with no breakpoint stopped for some other reason; if it has a recorded
      // error, the error label is used with the error's string form.
      if (breakpoints.length == 0) {
        if (thread.getError() == null)
           return DebuggerMessages.bind(DebuggerMessages.lbl_thread_suspended, name);
        else
           return DebuggerMessages.bind(DebuggerMessages.lbl_thread_error, new String[] {
              name, thread.getError().toString()
           });
      } else {
    	// Only the first breakpoint decides the label, and a run-to-line breakpoint is labeled
    	// differently from an ordinary one. A first breakpoint of any other class falls through to
    	// the bare thread name.
    	IBreakpoint breakpoint = breakpoints[0];
    	if (breakpoint instanceof SuiteScriptLineBreakpoint) {
    		SuiteScriptLineBreakpoint scriptBreakpoint = (SuiteScriptLineBreakpoint)breakpoint;
    		if (scriptBreakpoint.isRunToLineBreakpoint()) {
    			return DebuggerMessages.bind(DebuggerMessages.lbl_thread_run_to_line, name);
    		} else {
    			return DebuggerMessages.bind(DebuggerMessages.lbl_thread_breakpoint, name);
    		}
    	}
      }
    } else if (thread.isTerminated()) {
      return DebuggerMessages.bind(DebuggerMessages.lbl_thread_terminated, name);
    }
    return name;
  }

  /*
   * @see org.eclipse.debug.ui.IDebugModelPresentation#computeDetail(org.eclipse.debug.core.model.IValue, org.eclipse.debug.ui.IValueDetailListener)
   */
  public void computeDetail(IValue value, IValueDetailListener listener) {

    // A value whose string cannot be read is reported with an empty detail; the listener is called
    // in either case.
    String detail = "";
    try {
       detail = value.getValueString();
    }
    catch (DebugException de) {}

    listener.detailComputed(value, detail);
  }

  /*
   * @see org.eclipse.debug.ui.ISourcePresentation#getEditorInput(java.lang.Object)
   */
  public IEditorInput getEditorInput(Object element) {
    if (element instanceof IFile) {
      return new FileEditorInput((IFile) element);
    } else if (element instanceof ILineBreakpoint) {
      // A line breakpoint opens its marker's resource, but only when that resource is a file; any
      // other element yields null.
      IResource res = ((ILineBreakpoint) element).getMarker().getResource();
      if (res instanceof IFile ) {
         return new FileEditorInput((IFile) res);
      }
    }
  return null;
  }

  /*
   * @see org.eclipse.debug.ui.ISourcePresentation#getEditorId(org.eclipse.ui.IEditorInput, java.lang.Object)
   */
  public String getEditorId(IEditorInput input, Object element) {

    // This matches getEditorInput: the same two element kinds open in the SuiteScript editor, and
    // other elements get null.
    if (element instanceof IFile || element instanceof ILineBreakpoint) {
      return "com.talbemex.ide.eclipse.editor.suiteScriptEditor";
    }
    return null;
  }

  /*
   * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
   */
  public Image getImage(Object element) {

     try {
        // Only variables get an icon; any exception while reading the type is logged and null is
        // returned.
        if ( ! ( element instanceof IVariable) ) {
           return null;
        }
        IVariable var=(IVariable)element;
        return getImageFromType(var);
     } catch(Exception ce) {
           Log.error(ce);
     }
     return null;
  }
}

/*
 * Supplies the children that a SuiteScript debug target shows in the Debug view. The stack frames
 * of the target's thread are listed directly under the target, with no thread node in between. All
 * three child queries read that thread through getThread. A null thread, or a thread with no
 * frames, gives no children. Only the Debug view context is served.
 */
package com.talbemex.ide.eclipse.adapters;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptThread;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.internal.ui.model.elements.ElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;

/**
 * Class that manages debug target virtual child computations
 * 
 */
public class SuiteScriptDebugTargetContentProvider extends ElementContentProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.debug.internal.ui.model.elements.ElementContentProvider#getChildCount(java.lang.Object, org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext, org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate)
	 */
   protected int getChildCount(Object element, IPresentationContext context, IViewerUpdate monitor) throws CoreException {

	    // The cast holds because AdapterFactory returns this provider only for
	    // SuiteScriptDebugTarget elements.
	    SuiteScriptDebugTarget target = (SuiteScriptDebugTarget)element;
        SuiteScriptThread thread = target.getThread();
        
        // The count is the length of the frame array. For example, a target suspended three calls
        // deep reports 3, while a missing thread or a thread with no frames reports 0.
        if (thread != null && thread.hasStackFrames()) {
            return thread.getStackFrames().length;
        }
        
        return 0;
   }

   /* (non-Javadoc)
    * @see org.eclipse.debug.internal.ui.model.elements.ElementContentProvider#hasChildren(java.lang.Object, org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext, org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate)
    */
   protected boolean hasChildren(Object element, IPresentationContext context, IViewerUpdate monitor) throws CoreException {
       
	   SuiteScriptThread thread = ((SuiteScriptDebugTarget)element).getThread();
       
	   // Without a thread there is nothing to expand, so the target shows as a leaf.
	   if (thread != null) {
    	   return thread.hasStackFrames();
       }
       
       return false;
   }

   /* (non-Javadoc)
    * @see org.eclipse.debug.internal.ui.model.elements.ElementContentProvider#getChildren(java.lang.Object, int, int, org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext, org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate)
    */
   protected Object[] getChildren(Object parent, int index, int length, IPresentationContext context, IViewerUpdate monitor) throws CoreException {
       // Views other than the Debug view fall through to EMPTY.
       if (context.getId().equals("org.eclipse.debug.ui.DebugView")) {
            SuiteScriptThread thread = ((SuiteScriptDebugTarget)parent).getThread();
            
            if (thread != null) {
                // getElements returns only the slice the viewer requested. For example, index 2
                // and length 3 over five frames gives frames 2 to 4.
                return getElements(thread.getStackFrames(), index, length);
            }
        }
        return EMPTY;
   }

   /* (non-Javadoc)
    * @see org.eclipse.debug.internal.ui.model.elements.ElementContentProvider#supportsContextId(java.lang.String)
    */
   protected boolean supportsContextId(String id) {
        // Limits this provider to the Debug view, matching the context check in getChildren.
        return ("org.eclipse.debug.ui.DebugView".equals(id));
   }

}

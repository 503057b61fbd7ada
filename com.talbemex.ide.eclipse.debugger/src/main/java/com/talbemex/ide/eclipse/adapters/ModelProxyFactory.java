/*
 * Creates the proxy that pushes SuiteScript debug target changes into the Debug view. It returns
 * null for any other view or element, so no proxy is installed there.
 */
package com.talbemex.ide.eclipse.adapters;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;

import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxy;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

/**
 * Factory class used to create the model proxy (listener)
 * associated with the IDE
 * 
 */
public class ModelProxyFactory implements IModelProxyFactory {

	/* (non-Javadoc)
    * @see org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory#createModelProxy(java.lang.Object, org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext)
    */
   
	public IModelProxy createModelProxy(Object element, IPresentationContext context) {

    	// Proxies are made only for the Debug view context; every other presentation context gets
    	// null at the end.
    	if ("org.eclipse.debug.ui.DebugView".equals(context.getId())) {
    		if (element instanceof SuiteScriptDebugTarget) return new SuiteScriptDebugTargetProxy((IDebugTarget)element);
    	}
      
      return null;
   }
}

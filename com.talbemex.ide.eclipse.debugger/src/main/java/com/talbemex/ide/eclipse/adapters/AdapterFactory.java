package com.talbemex.ide.eclipse.adapters;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptStackFrame;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.commands.IRestartHandler;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;

/**
 * Factory class used to return implementations of the IDE defined
 * interfaces used to adapt the input to the inputted type
 * 
 */
public class AdapterFactory implements IAdapterFactory {

    /**
     * The adapters are shared across every debug target, so they must hold no per-target state.
     */
    protected static IElementContentProvider targetAdapter = new SuiteScriptDebugTargetContentProvider();
    protected static IModelProxyFactory factory = new ModelProxyFactory();
    protected static IRestartHandler restartHandler = new SuiteScriptRestartHandler();
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
     */
    public Object getAdapter(Object adaptableObject, Class adapterType) {
    	// Only SuiteScriptDebugTarget is adapted, and its stack frames to the Restart handler. Any
    	// other object, or a type not in getAdapterList, gets null so the platform can fall back to
    	// other factories.
    	if (IElementContentProvider.class.equals(adapterType) && adaptableObject instanceof SuiteScriptDebugTarget) {
          return targetAdapter;
    	} else if (IModelProxyFactory.class.equals(adapterType) && adaptableObject instanceof SuiteScriptDebugTarget) {
          return factory;
    	} else if (IRestartHandler.class.equals(adapterType)
    	        && (adaptableObject instanceof SuiteScriptDebugTarget || adaptableObject instanceof SuiteScriptStackFrame)) {
          return restartHandler;
      }
      
      return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
     */
    public Class[] getAdapterList() {
        // This list must match the types handled in getAdapter, or the platform will never ask for
        // the missing type.
        return new Class[] {
            IElementContentProvider.class,
            IModelProxyFactory.class,
            IRestartHandler.class
            };
    }
}

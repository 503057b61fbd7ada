/*
 * Gives the editor one shared breakpoint-toggling adapter and one shared run-to-line adapter,
 * picked by the requested adapter type; getAdapterList lists exactly those two types.
 */
package com.talbemex.ide.eclipse.breakpoints;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.IRunToLineTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;

/**
 * Gives the SuiteScript editor its breakpoint toggling and run to line targets.
 */
public class SuiteScriptEditorAdapterFactory implements IAdapterFactory {

	/**
	 * Created once when the class loads, so every request gets the same instances.
	 */
	protected static SuiteScriptBreakpointAdapter breakpointAdapter = new SuiteScriptBreakpointAdapter();
	protected static SuiteScriptRunToLineAdapter runToLineAdapter = new SuiteScriptRunToLineAdapter();

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (IToggleBreakpointsTarget.class.equals(adapterType)) {
			return (T) breakpointAdapter;
		} else if (IRunToLineTarget.class.equals(adapterType)) {
			return (T) runToLineAdapter;
		}
		// Any other adapter type gets null.
		return null;
	}

	public Class<?>[] getAdapterList() {
		return new Class[] { IToggleBreakpointsTarget.class, IRunToLineTarget.class };
	}
}

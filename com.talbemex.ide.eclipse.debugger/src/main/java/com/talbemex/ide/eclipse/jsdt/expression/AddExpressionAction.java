/*
 * Adds the current expression string as a new Eclipse watch expression, unless it is empty or the
 * debug target already has it. The new expression is registered with the platform's expression
 * manager and then given the current debug context so it can be evaluated.
 */
package com.talbemex.ide.eclipse.jsdt.expression;

import com.talbemex.ide.eclipse.util.DebuggerUtil;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IWatchExpression;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.IAction;

public class AddExpressionAction extends InspectExpressionAction
{	
	public void run(IAction action) {		
		expression = getExpressionString();
		// Stores the string in the inherited field before checking it, so it is updated even when
		// no watch is created.
		if(!StringUtils.isEmpty(expression) && !isExisting(expression)) {
			createWatchExpression(expression);
		}
	}

	protected boolean isExisting(String expression)
	{
		return DebuggerUtil.getDebugTarget().isExistingExpression(expression);
	}

	protected void createWatchExpression(String snippet) {
		IWatchExpression expression = DebugPlugin.getDefault().getExpressionManager().newWatchExpression(snippet);
		DebugPlugin.getDefault().getExpressionManager().addExpression(expression);		
		// Uses the selected debug element itself; for a selected launch it uses that launch's
		// target. Any other context leaves null as the expression context.
		IAdaptable object= DebugUITools.getDebugContext();
		Object o = null;
		if (object instanceof IDebugElement) {
			o = (IDebugElement) object;
		} else if (object instanceof ILaunch) {
			o = ((ILaunch) object).getDebugTarget();
		}
		expression.setExpressionContext((IDebugElement) o);		
	}	
}

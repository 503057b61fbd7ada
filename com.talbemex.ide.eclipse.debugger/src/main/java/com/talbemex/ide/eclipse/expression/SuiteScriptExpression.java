/*
 * Presents a value that has already been fetched as a watch expression. The expression text is the
 * value's display string, not source code that can be run again. evaluate, setExpressionText and
 * setEnabled do nothing, so the result never changes. Once dispose clears the value, isEnabled
 * becomes false and getExpressionText returns null.
 */
package com.talbemex.ide.eclipse.expression;

import com.talbemex.ide.util.Log;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IExpression;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IWatchExpression;

public class SuiteScriptExpression implements IWatchExpression {

	protected IValue value = null;

	public SuiteScriptExpression(IValue value) {
		this.value = value;
	}

	@Override
	public String getModelIdentifier() {
		return "com.talbemex.ide.eclipse.debugger.suiteScript.debugModel";
	}

	/**
	 * Like getDebugTarget, this reads from the wrapped value, so it needs a value that is not null
	 * and has not been disposed.
	 */
	@Override
	public ILaunch getLaunch() {
		return value.getLaunch();
	}

	@Override
	public Object getAdapter(Class adapter) {
		// Gives the value for IValue, this object for IExpression, the value's target for
		// IDebugTarget, and null for any other type.
		if(IValue.class.equals(adapter)) {
			return value;
		}

		if(IExpression.class.equals(adapter)) {
			return this;
		}

		if(IDebugTarget.class.equals(adapter)) {
			return value.getDebugTarget();
		}
		return null;
	}

	@Override
	public String getExpressionText() {
		try {
			// Returns null when there is no value, and also when reading the string fails; the
			// failure is logged.
			return value != null ? value.getValueString() : null;
		} catch (DebugException de) {
			Log.error(de);
		}
		return null;
	}

	@Override
	public IValue getValue() {
		return value;
	}

	@Override
	public IDebugTarget getDebugTarget() {
		return value.getDebugTarget();
	}

	@Override
	public void dispose() {
		value = null;
	}

	@Override
	public boolean hasErrors() {		
		return false;
	}

	@Override
	public String[] getErrorMessages() {		
		return null;
	}

	@Override
	public void evaluate() {
	}


	@Override
	public void setExpressionContext(IDebugElement context) {
		// no context
	}

	@Override
	public void setExpressionText(String expressionText) {

	}

	@Override
	public boolean isPending() {

		return false;
	}

	@Override
	public boolean isEnabled() {
		if(value != null) {
			return true;
		}
		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// nothing we can do here
	}
}

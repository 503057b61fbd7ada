/*
 * Evaluates a watch expression by name lookup, not by running it. It first looks through the stack
 * frame's variables, then through the thread's watches for that frame. The first entry whose name
 * matches the expression text exactly supplies the value. All outcomes, including no match and
 * early exits, are sent to the listener as one WatchResult.
 */
package com.talbemex.ide.eclipse.expression;

import com.talbemex.ide.eclipse.debugger.model.SuiteScriptDebugTarget;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptStackFrame;
import com.talbemex.ide.eclipse.debugger.model.SuiteScriptThread;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.core.model.IWatchExpressionDelegate;
import org.eclipse.debug.core.model.IWatchExpressionListener;
import org.eclipse.debug.core.model.IWatchExpressionResult;

public class WatchExpressionDelegate implements IWatchExpressionDelegate {

	/**
	 * Holds one evaluation. A missing value with no errors means nothing matched or the lookup was
	 * skipped.
	 */
	class WatchResult implements IWatchExpressionResult {
		String expression = null;
		IValue value = null;
		String[] errormessages = null;
		DebugException exception  = null;

		public WatchResult(String expression) {
			this.expression = expression;
		}

		public IValue getValue() {
			return value;
		}

		public boolean hasErrors() {
			// Counts as an error if either messages or an exception is set; this delegate only
			// ever sets the messages.
			if(errormessages == null && exception == null) {
				return false;
			}
			return true;
		}

		public String[] getErrorMessages() {
			return errormessages;
		}

		public String getExpressionText() {
			return expression;
		}

		public DebugException getException() {
			return exception;
		}
	}

	public void evaluateExpression(String expression, IDebugElement context, IWatchExpressionListener listener) {
		WatchResult result = new WatchResult(expression);
		try {		
			// Any other kind of context skips the lookup, and the listener receives an empty
			// result.
			if(context instanceof SuiteScriptStackFrame) {				
				SuiteScriptStackFrame frame = (SuiteScriptStackFrame) context;
				// no watches while the target is busy
				if(((SuiteScriptDebugTarget)frame.getDebugTarget()).isBusy()) {
					// Even this early return goes through the finally block, so the listener still
					// gets a result with no value.
					return;
				}
				SuiteScriptThread thread = (SuiteScriptThread) frame.getThread();
				if(thread == null || thread.isTerminated()) {
					return;
				}
				IVariable[] vars = frame.getVariables();
				if(vars != null) {
					for(IVariable v : vars) {
						// match on name only
						if(v.getName().equals(expression)) {
							result.value = v.getValue();
							return;
						}
					}
				}
				// Used only when no frame variable matched.
				IVariable[] watches = thread.getWatches(frame);
				if(watches != null) {
					for(IVariable w : watches) {
						if(w.getName().equals(expression)) {
							result.value = w.getValue();
							return;
						}
					}
				}
			}
		}
		catch(Exception de) {
			// Any failure, even one thrown while reading a name or value, becomes a single error
			// message.
			result.errormessages = new String[] {de.getMessage()};
		} finally {
			// Runs on every path, so each call notifies the listener exactly once.
			listener.watchEvaluationFinished(result);
		}
	}
}

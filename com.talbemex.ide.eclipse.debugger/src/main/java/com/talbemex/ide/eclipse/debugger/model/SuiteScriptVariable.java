/*
 * Models one read-only variable of a SuiteScript stack frame for the Eclipse debug views. The main
 * constructor fixes the frame, parent, name, type and child flag, then builds a SuiteScriptValue
 * from those same fields, so variable and value always describe the same entry. The copy
 * constructor takes over all fields and reuses the source's value object instead of building a new
 * one. Editing is switched off: supportsValueModification returns false and both setValue methods
 * do nothing.
 */
package com.talbemex.ide.eclipse.debugger.model;

import org.apache.commons.lang.StringUtils;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

public class SuiteScriptVariable extends SuiteScriptDebugElement implements IVariable 
{
	protected final boolean hasChildren;

	protected SuiteScriptValue value;

	protected final SuiteScriptStackFrame frame;	
	
	protected final String parent;

	protected final String type;

	protected final String expression;
	
	public SuiteScriptVariable(SuiteScriptStackFrame frame, String parent, String expression, Integer index, String value, String type, boolean hasChildren){
		super(frame.getDebugTarget());		
		this.frame = frame;
		this.parent = parent;
		this.type = type;
		// An empty or null expression marks an indexed element, so its name becomes the bracketed
		// index; for example index 3 gives "[3]", and a null index gives "[null]".
		this.expression = StringUtils.isEmpty(expression) ? new StringBuilder("[").append(index).append("]").toString() : expression;
		this.hasChildren = hasChildren;
		// Runs after the name is resolved, so the value gets the "[index]" fallback name too.
		this.value = new SuiteScriptValue(frame, this.parent, this.expression, value, this.type, this.hasChildren);
	}
	
	public SuiteScriptVariable(SuiteScriptVariable var) {
		super(var.getFrame().getDebugTarget());
		this.frame = var.getFrame();
		this.parent = var.getParent();
		this.type = var.getType();
		this.expression = var.getExpression();
		this.hasChildren = var.isHasChildren();
		// The copy shares the same value instance as the source; if the source has none, value
		// stays null.
		if(var.value != null)
			this.value = var.value;
	}

	public IValue getValue() throws DebugException
	{		
		return value;
	}

	public boolean hasValueChanged() throws DebugException
	{
		// Always false, so debug views never mark this variable as changed between suspends.
		return false;
	}

	public String getName() throws DebugException
	{		
		return expression;
	}

	public String getReferenceTypeName() throws DebugException
	{				
		return type;
	}

	public void setValue(String expression) throws DebugException
	{
	}

	public void setValue(IValue value) throws DebugException
	{
	}

	public boolean supportsValueModification()
	{
		return false;
	}

	public boolean verifyValue(String expression) throws DebugException
	{
		return true;
	}

	public boolean verifyValue(IValue value) throws DebugException
	{
		return false;
	}
	
	protected SuiteScriptStackFrame getStackFrame()
	{
		return frame;
	}

	public SuiteScriptValue getSuiteScriptValue()
	{
		return value;
	}

	/**
	 * Lets callers replace the value built in the constructor, for example after fetching fresh
	 * data; getValue then returns the new instance.
	 */
	public void setSuiteScriptValue(SuiteScriptValue suiteScriptValue)
	{
		this.value = suiteScriptValue;
	}

	public String getType()
	{
		return type;
	}

	public String getExpression()
	{
		return expression;
	}

	public boolean isHasChildren()
	{
		return hasChildren;
	}

	public SuiteScriptStackFrame getFrame()
	{
		return frame;
	}

	public String getParent()
	{
		return parent;
	}	
}

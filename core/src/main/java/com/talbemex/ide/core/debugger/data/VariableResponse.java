package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A variable as the debugger service describes it: the expression that names it, its value as
 * text, its type and whether it has properties to expand.
 */
@XStreamAlias("variable")
public class VariableResponse {

	/**
	 * EvaluationResponse inherits these fields and only names its root element evaluation.
	 */
	@XStreamAlias("expression")
	protected String expression;

	@XStreamAlias("value")
	protected String value;

	@XStreamAlias("type")
	protected String type;

	/**
	 * A primitive, so a reply without haschildren reads as false and the variable shows nothing to
	 * expand.
	 */
	@XStreamAlias("haschildren")
	protected boolean hasChildren;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
}

package com.talbemex.ide.core.debugger.data;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The result of evaluating an expression in a frame.
 */
@XStreamAlias("evaluation")
public class EvaluationResponse extends VariableResponse {
}

package com.oracle.ccss.operation;

import com.oracle.ccss.msg.Message;

/**
 * A request to the signing service in four phases: basic validation of the user's arguments,
 * init of the request, validation of the sign method's parameters, and execute. process runs them
 * in order and stops at the first phase whose status is not 0.
 */
public abstract class Operation {

	public abstract Message doBasicValidation();

	public abstract Message init();

	public abstract Message doValidation();

	public abstract Message execute();

	/**
	 * A failing phase's Message is returned as is, so the caller sees that phase's status and
	 * lines.
	 */
	public Message process() {
		Message status = doBasicValidation();
		if (status.getStatus() != 0) {
			return status;
		}
		status = init();
		if (status.getStatus() != 0) {
			return status;
		}
		status = doValidation();
		if (status.getStatus() != 0) {
			return status;
		}
		// Reached only when all three earlier phases returned status 0.
		return execute();
	}
}

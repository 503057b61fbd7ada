/*
 * Flags, as a warning rather than an error, a line where sublist and transaction style are both
 * set.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

/**
 * Generates warning: only sublistStyle or transactionStyle can be set.
 *
 */
public class OnlySublistStyleOrTransactionStyleCanBeSet extends BaseSdfObjectError {

	/**
	 * Constructor
	 */
	public OnlySublistStyleOrTransactionStyleCanBeSet(int lineNo) {
		this.setLineNo(lineNo);
		this.setWarning(true);
	}

	@Override
	public String getErrorMessage() {
		// The three placeholders take these literal tag names in this order, so the template must
		// expect three arguments.
		return Messages.bind(Messages.msg_only_subliststyle_or_transactionstyle_can_be_set,
				new String[] { "customtransactiontype", "transactionstyle", "subliststyle" });
	}

}

package com.talbemex.ide.core.context;

import com.talbemex.ide.core.Messages;

/**
 * An enum type for quote type.
 */
public enum QuoteType {

	/**
	 * The char is the literal quote character, and the label is the text shown for this choice in
	 * the UI.
	 */
	SINGLE('\'', Messages.lbl_quote_single), // single quote
	DOUBLE('"', Messages.lbl_quote_double); // double quote

	// member to hold the character of quote
	public final char ch;

	// member to hold the label present on UI
	public final String label;

	// constructor
	private QuoteType(char quote, String label) {
		this.ch = quote;
		this.label = label;
	}

}

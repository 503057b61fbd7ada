/*
 * Declares three validation levels, OFF, FAST and FULL, in that order.
 */
package com.talbemex.ide.eclipse.validate;

public enum ValidationType {
	OFF,
	FAST,
	FULL
}

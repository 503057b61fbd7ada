/*
 * Checked exception that gathers requirement failure messages and joins them into one text each
 * time getMessage is called.
 */
package com.talbemex.ide.core.sdf.validation.error;

import java.util.ArrayList;
import java.util.List;

/**
 * Exception thrown when the SDF project does not meet the minimum requirements
 * 
 */
public class SdfProjectRequirementsException extends Exception {
	
	List<String> errorMessages = new ArrayList<>();
	

	public SdfProjectRequirementsException(List<String> errorMessages) {
		// Elements are copied into this exception's own list, so later changes to the caller's
		// list do not show up.
		this.errorMessages.addAll(errorMessages);
	}

	@Override
	public String getMessage() {
		return formatMessage(errorMessages);
	}
	
	private String formatMessage(List<String> errorMessages) {
		StringBuilder sb = new StringBuilder();
		// Each message ends with the platform line separator; [a, b] gives "a\nb\n" on Unix, and
		// an empty list gives "".
		errorMessages.forEach(errorMessage -> sb.append(String.format("%s%n", errorMessage)));
		return sb.toString();
	}
	
}

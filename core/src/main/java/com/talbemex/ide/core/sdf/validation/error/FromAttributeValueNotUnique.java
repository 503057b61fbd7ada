/*
 * Error for a from attribute value that occurs more than once; it keeps the line number and the
 * repeated value for the message.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

public class FromAttributeValueNotUnique extends BaseSdfObjectError {
	private String fromAttributeValue;
	
	public FromAttributeValueNotUnique(int lineNo, String fromAttributeValue) {
		setLineNo(lineNo);
		this.fromAttributeValue = fromAttributeValue;
	}
	
	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_from_attribute_value_not_unique, 
				new String[] { fromAttributeValue });
	}
}

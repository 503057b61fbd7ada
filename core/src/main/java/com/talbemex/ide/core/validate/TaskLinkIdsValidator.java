/*
 * Accepts literals in a "taskLinkIds" context when the primary values lack "tasklink", or when the
 * literal is "card_-" followed by digits, e.g. "card_-12"; every other case, including other
 * contexts, returns false.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.context.data.StringLiteralContextData;

import java.util.List;

public class TaskLinkIdsValidator extends AbstractStringLiteralValidator {

	public static final String TASKLINK = "tasklink";
	public static final String TASK_LINK_IDS = "taskLinkIds";
	public static final String CARD_REGEX = "^card_\\-(\\d+?)$";

	
	@Override
	public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
		
		if (TASK_LINK_IDS.equals(data.getContextData().getContent())) {
			if (!data.getContextData().getPrimaryValues().contains(TASKLINK)) {
				return true;
			}

			if (data.getId().matches(CARD_REGEX)) {
				return true;
			}
		}

		return false;
    }
   
	
}

/*
 * Flags relative-date literals: when the context has no content type and its content is
 * "operatorsOrValue", a literal made of one of the listed words followed by "xx" gets an error. It
 * returns true whenever that context applies, with or without an error, and false otherwise.
 */
package com.talbemex.ide.core.validate;

import com.talbemex.ide.core.Messages;
import com.talbemex.ide.core.context.data.StringLiteralContextData;

import java.util.List;

public class SearchDateFilterValidator extends AbstractStringLiteralValidator {

	public static final String DATE_REGEX = "^(daysago|weeksago|monthsago|quartersago|yearsago"
			+ "|daysfromnow|weeksfromnow|monthsfromnow|quartersfromnow|yearsfromnow)xx$";

	
	@Override
	public boolean validate(StringLiteralContextData data, List<ValidationError> errors) throws Exception {
		
		if ((data.getContextData().getContentType() == null) &&
				 ("operatorsOrValue".equals(data.getContextData().getContent()))) {

			// The whole literal must match, so "daysagoxx" is flagged but "daysago" or
			// "3daysagoxx" is not.
			if (data.getId().matches(DATE_REGEX)) {
				errors.add(new ValidationError(
						ValidationError.Type.ERROR,
						data.getId(),
						data.getStart(),
						data.getLength(),
						Messages.bind(Messages.msg_date_search_filter_value, new String[]{data.getId()}),
						null, null));
			}

			return true;
		}
		else {

			return false;
		}
    }
   
	
}

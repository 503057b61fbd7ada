/*
 * Reports that an object with the given root tag was categorized as a data file; no line number or
 * warning flag is set here.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

@SuppressWarnings("serial")
public class WarningObjectCategorizedAsDataFile extends BaseSdfObjectError {

	private String rootTag;

	public WarningObjectCategorizedAsDataFile(String rootTag) {
		this.rootTag = rootTag;
	}

	public String getErrorMessage() {
		return Messages.bind(Messages.msg_object_categorized_as_data_file, new String[] { rootTag });
	}
}

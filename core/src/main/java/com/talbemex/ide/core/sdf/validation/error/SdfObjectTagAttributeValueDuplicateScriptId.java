/*
 * Reports a script id that is already used, at a given line, with the duplicated id as the only
 * message argument.
 */
package com.talbemex.ide.core.sdf.validation.error;

import com.talbemex.ide.core.Messages;

@SuppressWarnings("serial")
public class SdfObjectTagAttributeValueDuplicateScriptId extends BaseSdfObjectError {

	private String scriptId;

	public SdfObjectTagAttributeValueDuplicateScriptId(int lineNo, String scriptId) {
		this.setLineNo(lineNo);
		this.scriptId = scriptId;
	}

	@Override
	public String getErrorMessage() {
		return Messages.bind(Messages.msg_sdf_object_tag_attribute_value_duplicate_script_id,
				new String[] { scriptId });
	}

}
